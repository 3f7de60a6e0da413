/*
 * Declares the HTTP endpoints as Retrofit methods; Retrofit generates the implementation, and each
 * method returns an unstarted Call that the caller runs with execute or enqueue. Gson turns each
 * JSON reply into the declared type. Apart from login, which obtains a LoginModel from /token,
 * every method takes the token as an Authorization header value. Paths start with "/", so they
 * resolve against the host of the base URL and drop any path it carries. @Path values are
 * URL-encoded, and a null one makes Retrofit throw IllegalArgumentException.
 */
package com.velrato.rtekampus.retrofit;

import com.velrato.rtekampus.model.BelgeTopModel;
import com.velrato.rtekampus.model.CekGonderListModel;
import com.velrato.rtekampus.model.CekGonderModel;
import com.velrato.rtekampus.model.DagitimTurChangeModel;
import com.velrato.rtekampus.model.DevamsizlikDetayModel;
import com.velrato.rtekampus.model.DevamsizlikModel;
import com.velrato.rtekampus.model.DocumentDetailsModel;
import com.velrato.rtekampus.model.DurumChangeModel;
import com.velrato.rtekampus.model.EBYSImzaModel;
import com.velrato.rtekampus.model.EBYS_BelgeHareketlerGridModel;
import com.velrato.rtekampus.model.IdValueModel;
import com.velrato.rtekampus.model.LessonModel;
import com.velrato.rtekampus.model.LessonProgramModel;
import com.velrato.rtekampus.model.LoginModel;
import com.velrato.rtekampus.model.MealModel;
import com.velrato.rtekampus.model.MealTimeModel;
import com.velrato.rtekampus.model.NotDetayModel;
import com.velrato.rtekampus.model.NotModel;
import com.velrato.rtekampus.model.PdfModel;
import com.velrato.rtekampus.model.PeriodModel;
import com.velrato.rtekampus.model.QRCodeModel;
import com.velrato.rtekampus.model.RezervationModel;
import com.velrato.rtekampus.model.RezervationResultModel;
import com.velrato.rtekampus.model.SalonModel;
import com.velrato.rtekampus.model.Uni360Model;
import com.velrato.rtekampus.model.YearModel;
import com.velrato.rtekampus.model.YerleskeModel;
import com.velrato.rtekampus.model.YoklamaItem;
import com.velrato.rtekampus.model.student.OpenedYoklamaItemModel;
import com.velrato.rtekampus.model.yoklama.YoklamaModel;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface RetroInterface {

    /**
     * Gson reads the reply body into a String.
     */
    @GET("/ekampus/genel/bakiye")
    Call<String> getBakiye(@Header("Authorization") String token);

    /**
     * The yil argument fills {baslangictarihi} and period fills {bitistarihi}. Both Long values
     * are sent as their decimal text, so 2 becomes "2".
     */
    @GET("/ekampus/ogrenci/devamsizlik/{baslangictarihi}/{bitistarihi}")
    Call<List<DevamsizlikModel>> getDevamsizlik(@Header("Authorization") String token, @Path("baslangictarihi") Long yil, @Path("bitistarihi") Long period);

    /**
     * These three fixed headers are sent together with the per-call Authorization header.
     */
    @GET("/ekampus/ogrenci/devamdetay/{lessonPeriodId}")
    @Headers({"Content-Type: application/json",
            "Cache-Control: no-cache",
            "Accept: application/json"})
    Call<List<DevamsizlikDetayModel>> getDevamsizlikDetay(@Header("Authorization") String token, @Path("lessonPeriodId") Long lessonPeriodId);

    @GET("/ekampus/genel/yillar")
    Call<List<YearModel>> getYearList(@Header("Authorization") String token);

    /**
     * Same reply type as getYearList, read from a separate path.
     */
    @GET("/ekampus/genel/yillar2")
    Call<List<YearModel>> getYearList2(@Header("Authorization") String token);

    @GET("/ekampus/genel/donemler")
    Call<List<PeriodModel>> getPeriodList(@Header("Authorization") String token);

    /**
     * Both values go in the query string. A null maxID leaves that parameter out, while the int
     * confirmStatus is always sent.
     */
    @GET("/ekampus/genel/cekgonderlist")
    Call<List<CekGonderListModel>> getCekGonderList(@Header("Authorization") String token, @Query("confirmStatus") int confirmStatus, @Query("maxID") Long maxID);

    /**
     * Gson serializes the CekGonderModel as the JSON body. Call<Void> discards any reply body, so
     * only the status code reaches the caller.
     */
    @POST("/ekampus/genel/cekgonder")
    Call<Void> cekGonder(@Header("Authorization") String token, @Body CekGonderModel cekGonderModel);

    /**
     * id and confirmStatus become path segments, so id 5 with status 1 gives
     * /ekampus/genel/cekgonder/5/1.
     */
    @GET("/ekampus/genel/cekgonder/{id}/{confirmStatus}")
    Call<Void> updateConfirm(@Header("Authorization") String token, @Path("id") Long id, @Path("confirmStatus") int confirmStatus);

    /**
     * Takes a primitive long, so the id here cannot be null, unlike the Long id of updateConfirm.
     */
    @DELETE("/ekampus/genel/cekgonder/{id}")
    Call<Void> deleteCekGonder(@Header("Authorization") String token, @Path("id") long id);

    /**
     * The guid string fills {userID} after the year and period IDs, in that order.
     */
    @GET("/ekampus/akademik/not/{yilID}/{donemID}/{userID}")
    Call<List<NotModel>> getAkademikNotlar(@Header("Authorization") String token, @Path("yilID") Long yilID, @Path("donemID") Long donemID, @Path("userID") String guid);

    @GET("/ekampus/ogrenci/notayrinti/{guid}")
    Call<List<NotDetayModel>> getNotDetay(@Header("Authorization") String token, @Path("guid") String guid);

    /**
     * Reads the same NotDetayModel list as getNotDetay, but under the akademik path and with the
     * student ID added.
     */
    @GET("/ekampus/akademik/notayrinti/{guid}/{ogrenciID}")
    Call<List<NotDetayModel>> getPersonNotDetay(@Header("Authorization") String token, @Path("guid") String guid, @Path("ogrenciID") Long ogrenciID);

    @GET("/ekampus/ogrenci/not/{yilID}/{donemID}")
    Call<List<NotModel>> getNotlar(@Header("Authorization") String token, @Path("yilID") Long yilID, @Path("donemID") Long donemID);

    @GET("/ekampus/akademik/donemdersleri")
    Call<List<LessonModel>> getDonemdersleri(@Header("Authorization") String token);

    @GET("/ekampus/akademik/dersler/{yilID}/{donemID}")
    Call<List<LessonModel>> getDerslerByYearPeriod(@Header("Authorization") String token, @Path("yilID") Long yilID, @Path("donemID") Long donemID);

    /**
     * The kod string is URL-encoded as a single segment, so a "/" inside it does not split the
     * path.
     */
    @GET("/ekampus/akademik/dagitimturchange/{dagitimID}/{kod}")
    Call<DagitimTurChangeModel> dagitimTurChange(@Header("Authorization") String token, @Path("dagitimID") int dagitimID, @Path("kod") String kod);

    /**
     * The Boolean fills {type} as the text true or false. A null value is rejected like any null
     * path value.
     */
    @GET("/ekampus/akademik/onaybekleyenbelgeler/{type}")
    Call<BelgeTopModel> getOnayBekleyenBelgeler(@Header("Authorization") String token, @Path("type") Boolean isGelen);

    @GET("/ekampus/akademik/belgeler/{type}/{depID}")
    Call<BelgeTopModel> getGelenBelgeler(@Header("Authorization") String token, @Path("type") Boolean isGelen, @Path("depID") Long depID);

    @GET("/ekampus/akademik/birimekle/{birimREF}/{belgeGuID}/{gonderenRefID}")
    Call<EBYS_BelgeHareketlerGridModel> birimEkle(@Header("Authorization") String auth, @Path("birimREF") Long birimREF, @Path("belgeGuID") int belgeGuID, @Path("gonderenRefID") Long gonderenRefID);

    @GET("/ekampus/akademik/personelekle/{personelREF}/{belgeId}")
    Call<EBYS_BelgeHareketlerGridModel> personelEkle(@Header("Authorization") String auth, @Path("personelREF") Long personelREF, @Path("belgeId") int belgeId);

    /**
     * All four values travel in the URL path. GSMNo and the other strings are therefore encoded
     * segments, and they appear in the request line that the BASIC logger prints.
     */
    @GET("/ekampus/akademik/belgeimzala/{refReferansGuID}/{personelID}/{GSMNo}/{imza}")
    Call<Void> signDocument(@Header("Authorization") String token, @Path("refReferansGuID") String refReferansGuID, @Path("personelID") String personelID, @Path("GSMNo") String GSMNo, @Path("imza") int imza);

    /**
     * sebep is free text placed in the path. Retrofit percent-encodes spaces and slashes in it, so
     * it stays one segment.
     */
    @GET("/ekampus/akademik/belgereddet/{guid}/{sebep}/{durum}")
    Call<Void> cancelDocument(@Header("Authorization") String token, @Path("guid") String guid, @Path("sebep") String sebep, @Path("durum") int durum);

    /**
     * serh is a path segment, while aciklama is a query parameter that is left out when null.
     */
    @GET("/ekampus/akademik/belgeparafla/{refGUID}/{imzaUnvanID}/{serh}")
    Call<Void> parafDocument(@Header("Authorization") String token, @Path("refGUID") String refGUID, @Path("imzaUnvanID") String imzaUnvanID, @Path("serh") String serh, @Query("aciklama") String aciklama);

    /**
     * Returns a PdfModel parsed from JSON, not raw file bytes.
     */
    @GET("/ekampus/akademik/belgegoster/{dosyaguid}")
    Call<PdfModel> getDocument(@Header("Authorization") String token, @Path("dosyaguid") String dosyaguid);

    /**
     * Four IDs in the order personelID, unvanID, belgeID, imzaHareketID; only the last one is an
     * int.
     */
    @GET("/ekampus/akademik/imzaekle/{personelID}/{unvanID}/{belgeID}/{imzaHareketID}")
    Call<EBYSImzaModel> imzaEkle(@Header("Authorization") String token, @Path("personelID") Long personelID, @Path("unvanID") Long unvanID, @Path("belgeID") Long belgeID, @Path("imzaHareketID") int imzaHareketID);

    @GET("/ekampus/akademik/belgedetay/{guid}")
    Call<DocumentDetailsModel> getDocumentDetail(@Header("Authorization") String token, @Path("guid") String guid);

    /**
     * Shares its path prefix with postDurumChange, but this is a GET with guid and durum in the path.
     */
    @GET("/ekampus/akademik/durumchange/{guid}/{durum}")
    Call<DocumentDetailsModel> durumChange(@Header("Authorization") String token, @Path("guid") String guid, @Path("durum") String durum);

    /**
     * Uses the same path as durumChange but as a POST. The DurumChangeModel goes as a JSON body,
     * and the reply is read as a String.
     */
    @POST("/ekampus/akademik/durumchange")
    Call<String> postDurumChange(@Header("Authorization") String token, @Body DurumChangeModel durumChangeModel);

    @GET("/ekampus/genel/yhsuygulamalar")
    Call<List<IdValueModel>> getUygulamalar(@Header("Authorization") String token);

    @GET("/ekampus/genel/interaktifrezervasyon/{uygulamaId}")
    Call<List<SalonModel>> getSalonList(@Header("Authorization") String token, @Path("uygulamaId") Long uygulamaId);

    /**
     * The trailing slash is part of the sent path. The date is a plain string segment whose format
     * the caller supplies.
     */
    @GET("/ekampus/genel/interaktifrezervasyondurumu/{uygulamaId}/{salonRef}/{date}/")
    Call<RezervationModel> getSalonDetails(@Header("Authorization") String token, @Path("uygulamaId") Long uygulamaId, @Path("salonRef") Long salonRef, @Path("date") String date);

    /**
     * Both date strings are path segments, so any spaces in them are sent percent-encoded.
     */
    @GET("/ekampus/genel/rezervasyonyap/{uygulamaId}/{bastarihi}/{bittarihi}/{salonId}")
    Call<RezervationResultModel> rezervation(@Header("Authorization") String token, @Path("uygulamaId") Long uygulamaId, @Path("bastarihi") String bastarihi, @Path("bittarihi") String bittarihi, @Path("salonId") Long salonId);

    @GET("/ekampus/genel/mekanlistesi")
    Call<List<YerleskeModel>> getYerleskeList(@Header("Authorization") String token);

    /**
     * A POST with no body. The device token, type and cihazAdi all go in the query string, and any
     * null one is omitted.
     */
    @POST("/ekampus/genel/tokenkaydet")
    Call<Void> saveDeviceToken(@Header("Authorization") String token, @Query("token") String deviceToken, @Query("type") String type, @Query("cihazAdi") String adi);

    /**
     * The search text is sent as a URL-encoded path segment, not as a query parameter.
     */
    @GET("/ekampus/akademik/searchpersonel/{username}")
    Call<List<IdValueModel>> searchPersonel(@Header("Authorization") String token, @Path("username") String username);

    @GET("/ekampus/akademik/searchpersonelbirim/{username}/{birimID}")
    Call<List<IdValueModel>> searchPersonelBirim(@Header("Authorization") String token, @Path("username") String username, @Path("birimID") Long birimID);

    @GET("/ekampus/akademik/searchbirimler/{birimadi}")
    Call<List<IdValueModel>> searchBirimler(@Header("Authorization") String token, @Path("birimadi") String birimadi);

    @GET("/ekampus/genel/dersprogrami")
    Call<List<LessonProgramModel>> getLessonProgram(@Header("Authorization") String token);

    /**
     * Each reply item is an OpenedYoklamaItemModel, built by Gson from JSON keys that match its
     * field names.
     */
    @GET("/ekampus/ogrenci/yoklamagetir")
    Call<List<OpenedYoklamaItemModel>> getOpenedYoklamalar(@Header("Authorization") String token);

    /**
     * id and pinKod become path segments followed by a trailing slash. The Boolean reply is read
     * from a JSON true or false body.
     */
    @GET("/ekampus/ogrenci/yoklamayakatil/{id}/{pinKod}/")
    Call<Boolean> yoklamayaKatil(@Header("Authorization") String token, @Path("id") int id, @Path("pinKod") String pinKod);

    @GET("/ekampus/ogrenci/yoklamadanayril/{id}")
    Call<Boolean> yoklamadanAyril(@Header("Authorization") String token, @Path("id") int id);

    /**
     * yoklamadanCikar and yoklamayaDahilEt take the same pair: an int table ID, then a Long
     * student ID.
     */
    @GET("/ekampus/akademik/yoklamadancikar/{yoklamaTabloID}/{ogrenciID}")
    Call<Boolean> yoklamadanCikar(@Header("Authorization") String token, @Path("yoklamaTabloID") int id, @Path("ogrenciID") Long ogrenciID);

    @GET("/ekampus/akademik/yoklamayadahilet/{yoklamaTabloID}/{ogrenciID}")
    Call<Boolean> yoklamayaDahilEt(@Header("Authorization") String token, @Path("yoklamaTabloID") int yoklamaTabloID, @Path("ogrenciID") Long ogrenciID);

    /**
     * Overloaded with yoklamaYap(String, int), and Java picks the overload by its arguments. This
     * one takes six strings after the token and returns a YoklamaItem list. The empty segments
     * written as "//" after baslangicsaat and bitissaat are sent as they stand.
     */
    @GET("/ekampus/akademik/yoklamayap/{clasrooms}/{date}/{dagitimKod}/{baslangicsaat}//{bitissaat}//{salonSubeKod}")
    Call<List<YoklamaItem>> yoklamaYap(@Header("Authorization") String authorization, @Path("clasrooms") String clasrooms, @Path("date") String date, @Path("dagitimKod") String dagitimKod, @Path("baslangicsaat") String baslangicSaat, @Path("bitissaat") String bitisSaat, @Path("salonSubeKod") String salonSubeKod);

    /**
     * This overload takes only the int id and returns a single YoklamaModel rather than a list.
     */
    @GET("/ekampus/akademik/yoklamayap/{id}")
    Call<YoklamaModel> yoklamaYap(@Header("Authorization") String token, @Path("id") int id);

    /**
     * Same segment layout as the list-returning yoklamaYap, but without the date.
     */
    @GET("/ekampus/akademik/yoklamabolum/{clasrooms}/{dagitimKod}/{baslangicsaat}//{bitissaat}//{salonSubeKod}")
    Call<List<YoklamaItem>> yoklamaItems(@Header("Authorization") String authorization, @Path("clasrooms") String clasrooms, @Path("dagitimKod") String dagitimKod, @Path("baslangicsaat") String baslangicsaat, @Path("bitissaat") String bitissaat, @Path("salonSubeKod") String salonSubeKod);

    /**
     * yoklamaIptal, yoklamaBitir and yoklamaDetay each send one int id and read back a
     * YoklamaModel, whose Ogrenciler may be null.
     */
    @GET("/ekampus/akademik/yoklamaiptal/{id}")
    Call<YoklamaModel> yoklamaIptal(@Header("Authorization") String token, @Path("id") int id);

    @GET("/ekampus/akademik/yoklamayibitir/{id}")
    Call<YoklamaModel> yoklamaBitir(@Header("Authorization") String token, @Path("id") int id);

    @GET("/ekampus/akademik/yoklamadetay/{yoklamaID}")
    Call<YoklamaModel> yoklamaDetay(@Header("Authorization") String token, @Path("yoklamaID") int id);

    /**
     * Two Long IDs and a date string, with a trailing slash kept in the path.
     */
    @GET("/ekampus/genel/yemekler/{yerleskeKodu}/{ogunTipi}/{tarih}/")
    Call<List<MealModel>> getYemekMenusu(@Header("Authorization") String token, @Path("yerleskeKodu") Long yerleskeKodu, @Path("ogunTipi") Long ogunTipi, @Path("tarih") String tarih);

    @GET("/ekampus/genel/yemekoguntipleribymekanid/{mekanid}")
    Call<List<MealTimeModel>> getMealTimeList(@Header("Authorization") String token, @Path("mekanid") Long mekanid);

    @GET("/ekampus/genel/uni360list")
    Call<List<Uni360Model>> getUni360List(@Header("Authorization") String token);

    /**
     * Takes only the token and reads back a QRCodeModel.
     */
    @GET("/ekampus/genel/sifreolustur")
    Call<QRCodeModel> sifreOlustur(@Header("Authorization") String token);

    @GET("/ekampus/akademik/yetkilibirimler/{userID}")
    Call<List<IdValueModel>> getYetkiliBirimler(@Header("Authorization") String auth, @Path("userID") Long userID);

    @GET("/ekampus/akademik/getimzaunvanlari/{personelID}")
    Call<List<IdValueModel>> getImzaUnvanlari(@Header("Authorization") String auth, @Path("personelID") Long personelID);

    /**
     * The only call without an Authorization header. Its fields are sent form-encoded in the body,
     * and a null field is left out.
     */
    @FormUrlEncoded
    @POST("/token")
    Call<LoginModel> login(@Field("username") String username, @Field("password") String password, @Field("grant_type") String grant_type, @Field("androidVersion") String appVersion);

}
