/*
 * Shows one document passed in the intent, loads its details and its PDF from the server, and
 * offers the actions that fit the document's state. onCreate reads the extras and starts two
 * requests at the same moment: getDocumentDetails stores documentDetailsModel and then calls setUI
 * to pick the visible buttons, and getDocument decodes the PDF into the viewer. Button taps open
 * dialogs that collect a reason, a note or a GSM number, then send cancel, paraf or sign requests
 * keyed by the first signature's guid. Status changes are handed to DocumentStatusChangeActivity,
 * and its RESULT_OK is passed back to the caller. Every failure path funnels into onFailed, which
 * sends an "Unauthorized" session back to login.
 */
package com.velrato.rtekampus.ui.personnel;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.crashlytics.android.answers.CustomEvent;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.google.gson.Gson;
import com.velrato.rtekampus.R;
import com.velrato.rtekampus.fabric.Answer;
import com.velrato.rtekampus.model.BelgeModel;
import com.velrato.rtekampus.model.CustomEventType;
import com.velrato.rtekampus.model.DocumentDetailsModel;
import com.velrato.rtekampus.model.EBYSImzaModel;
import com.velrato.rtekampus.model.PdfModel;
import com.velrato.rtekampus.retrofit.RetroClient;
import com.velrato.rtekampus.retrofit.RetroInterface;
import com.velrato.rtekampus.ui.LoginActivity;
import com.velrato.rtekampus.utils.Constants;

import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows one document's PDF with action buttons picked by the "isPending" extra. In pending mode
 * the buttons are sign/paraf/confirm and cancel. Otherwise they are receive (Teslim Al) and
 * withdraw (Geri Çek). After a cancel, paraf or status change succeeds, the screen finishes with
 * RESULT_OK; a started signing finishes it without a result.
 */
public class DocumentDetailsActivity extends AppCompatActivity implements OnPageChangeListener, OnLoadCompleteListener {

    /**
     * The list row this screen was opened for, read from the "belge" extra and never replaced. Its
     * getGuid keys the details and sign requests, its getBelgeGUID keys the PDF request, and its
     * BirimID is compared against the sender unit in the cancel tap and in setUI.
     */
    private BelgeModel belgeModel;
    /**
     * Stays null until getDocumentDetails succeeds. Every action button starts GONE and only
     * setUI, which runs after this is assigned, can make one visible, so the tap handlers that
     * read getImzaIlk() from it only run once it is set.
     */
    private DocumentDetailsModel documentDetailsModel;
    private AppCompatButton btnGeriCek, btnTeslimAl, btnDone, btnCancel;
    private ProgressBar progressBar;
    /**
     * Read once in onCreate; setUI uses it to choose which pair of buttons it manages (cancel/done
     * or receive/withdraw).
     */
    private boolean isPending;
    /**
     * Defaults to 0 when the "ebysBirimId" extra is absent. It is forwarded under the key
     * "ebysBirimID", with a different capital, to the status change screen.
     */
    Long ebysBirimID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gelen_belge_detay);
        Answer.logContentView(getClass().getSimpleName());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // getLongExtra returns the 0 default instead of throwing when the key is missing.
        ebysBirimID = getIntent().getLongExtra("ebysBirimId",0);
        Constants.showLog(getLocalClassName()+ "ebysBirimId "+ ebysBirimID);
        // The cast result is dereferenced right below to fill the header text views, so callers
        // must always put a BelgeModel under "belge".
        belgeModel = (BelgeModel) getIntent().getSerializableExtra("belge");
        Constants.showLog("belgeModel " + (new Gson().toJson(belgeModel)));
        isPending = getIntent().getBooleanExtra("isPending", false);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        btnTeslimAl = (AppCompatButton) findViewById(R.id.btn_teslimal);
        btnGeriCek = (AppCompatButton) findViewById(R.id.btn_gericek);
        btnDone = (AppCompatButton) findViewById(R.id.btn_done);
        btnCancel = (AppCompatButton) findViewById(R.id.btn_cancel);

        ((TextView) findViewById(R.id.tv_no)).setText(belgeModel.getDefterNo());
        ((TextView) findViewById(R.id.tv_subject)).setText(belgeModel.getBelgeKonusu());
        ((TextView) findViewById(R.id.tv_date)).setText(belgeModel.getDurumDegisimTarihi());

        // Until the details arrive, every action button hides. setUI then shows or hides the
        // mode's own buttons from the server data; the other mode's buttons stay hidden.
        btnCancel.setVisibility(View.GONE);
        btnDone.setVisibility(View.GONE);
        btnGeriCek.setVisibility(View.GONE);
        btnTeslimAl.setVisibility(View.GONE);

        // Receiving the document does not call the server here; it opens the status change screen
        // with durum "2".
        btnTeslimAl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EBYS_Belgeler_durumChange("2");
            }
        });
        // Withdrawing uses the same status change screen as receiving, with durum "4".
        btnGeriCek.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EBYS_Belgeler_durumChange("4");
            }
        });
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button label is what routes the tap. setUI sets it to R.string.sign only for
                // the "İmza" and "Eimza" types, and every other label, including "Onayla", opens
                // the paraf dialog. Changing a label in setUI therefore changes which request is
                // sent.
                if(btnDone.getText().equals(getString(R.string.sign))) {
                    openSignDialog();
                }else {
                    openParafDialog();
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Objects.equals treats two null IDs as equal. With IDs 5 and 9 the first dialog
                // opens and offers a choice; with 5 and 5, or null and null, it goes straight to
                // the reason dialog with durum 0.
                if(!Objects.equals(belgeModel.getBirimID(), belgeModel.getGonderenBirimID())){
                    openCancelDocDialog1();
                }else {
                    openCancelDocDialog2("İşlemi gerçekleştirmek istediğinize emin misiniz?", 0);
                }
            }
        });

        // Both requests are queued right away and may finish in either order. Each one hides the
        // shared progressBar on completion, so the bar can vanish while the other request is still
        // running.
        getDocumentDetails();
        getDocument();
    }

    /**
     * Request code 123 is the value onActivityResult checks to pass RESULT_OK on to this screen's
     * own caller.
     */
    private void EBYS_Belgeler_durumChange(String durum) {
        Intent i = new Intent(DocumentDetailsActivity.this, DocumentStatusChangeActivity.class)
                .putExtra("belge", belgeModel)
                .putExtra("durum", durum)
                .putExtra("ebysBirimID",ebysBirimID);
        startActivityForResult(i,123);
    }

    /**
     * Shows the withdraw layout without a title and not cancelable by back. Both of its buttons
     * only close it and send no request.
     */
    private void openGeriCekDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_document_gericek);
        dialog.setCancelable(false);
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.show();
    }

    /**
     * First step of a cancel when the document came from another unit. The user picks whether to
     * return it to the sender (durum 0, or -1 without return rights) or send it again to the
     * person who received it (durum 1). Either way the reason dialog follows.
     */
    private void openCancelDocDialog1() {

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_document_cancel1);
        dialog.setCancelable(false);
        dialog.findViewById(R.id.bt_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                // -1 is a sentinel that openCancelDocDialog2 turns into a warning instead of a
                // request. For example, isIadeEdebilir() false gives -1, and the user sees the
                // no-permission dialog.
                int durum = documentDetailsModel.isIadeEdebilir() ? 0 : -1;
                openCancelDocDialog2("İşlemi gerçekleştirmek istediğinize emin misiniz? " +
                        "Bunu yaparsanız belgeniz gönderen birime iade edilecektir.", durum);
            }
        });
        dialog.findViewById(R.id.bt_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                openCancelDocDialog2("İşlemi gerçekleştirmek istediğinize emin misiniz? " +
                        "Bunu yaparsanız belgeniz Teslim Alan Kişiye tekrar gönderilecektir.", 1);
            }
        });
        dialog.show();
    }

    /**
     * durum must be 0 or 1 to reach the server; -1 shows only a warning and returns before any
     * dialog is built. The message argument fills tv_msg3, so the same layout serves the direct
     * and the two-step paths.
     */
    private void openCancelDocDialog2(String message, final int durum) {
        if(durum == -1){
            Constants.showSimpleDialog(this, "Uyarı", "Belge iade yetkiniz yoktur");
            return;
        }
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_document_cancel2);
        dialog.setCancelable(false);
        final EditText etAciklama = dialog.findViewById(R.id.et_aciklama);
        ((TextView)dialog.findViewById(R.id.tv_msg3)).setText(message);
        dialog.findViewById(R.id.bt_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check is on length only, so any non-empty text, even spaces, is accepted as
                // the reason and sent on.
                if(etAciklama.getText().toString().length() == 0){
                    etAciklama.setError("Red sebebini girmelisiniz ");
                }else {
                    // The dialog closes before the request is queued. A failure therefore surfaces
                    // as a toast through onFailed, with no way back into the typed reason.
                    dialog.cancel();
                    cancelDocument(etAciklama.getText().toString(), durum);
                }
            }
        });
        dialog.findViewById(R.id.bt_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(dialog != null && dialog.isShowing()){
                    dialog.cancel();
                }
            }
        });
        dialog.show();
    }

    /**
     * Sends the reason and durum for the first signature's guid, not the document guid. Success
     * shows showResult, whose OK ends the screen with RESULT_OK. An error body is turned into text
     * by Constants.getErrorMsg, and a missing one becomes the generic unexpected-error string.
     */
    private void cancelDocument(String reason, int durum) {
        RetroInterface ri = RetroClient.getClient().create(RetroInterface.class);
        progressBar.setVisibility(View.VISIBLE);
        ri.cancelDocument(Constants.getAccessToken(this),
                documentDetailsModel.getImzaIlk().getGuid(), reason,durum)
                .enqueue(new Callback<Void>() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                progressBar.setVisibility(View.GONE);
                // Retrofit passes a non-null response to onResponse, so in practice only the
                // isSuccessful branches decide the outcome.
                if(response != null){
                    if(response.isSuccessful()){
                        showResult("Belge reddedildi.");
                    }else {
                        if(response.errorBody() != null){
                            onFailed(Constants.getErrorMsg(response));
                        }else {
                            onFailed(getString(R.string.err_unexpected));
                        }
                    }
                }else {
                    onFailed(getString(R.string.err_unexpected));
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                t.printStackTrace();
                // The "(onFailure) " prefix keeps transport errors apart from server messages. It
                // also means this text can never equal "Unauthorized" in onFailed.
                onFailed("(onFailure) " + t.getLocalizedMessage());
            }
        });
    }

    /**
     * The note field is optional: an empty string is sent as the paraf text without any check,
     * unlike the cancel reason.
     */
    private void openParafDialog() {

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_document_parafla);
        dialog.setCancelable(false);
        final EditText etAciklama = dialog.findViewById(R.id.et_aciklama);
        dialog.findViewById(R.id.bt_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                parafDocument(etAciklama.getText().toString());
            }
        });
        dialog.findViewById(R.id.bt_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(dialog != null && dialog.isShowing()){
                    dialog.cancel();
                }
            }
        });
        dialog.show();
    }

    private void parafDocument(String paraf) {
        RetroInterface ri = RetroClient.getClient().create(RetroInterface.class);
        progressBar.setVisibility(View.VISIBLE);
        // Beside the token, the first signature's guid and the user's note, the request always
        // carries the fixed strings "0" and "false"; no path here sends other values.
        ri.parafDocument(Constants.getAccessToken(this),
                documentDetailsModel.getImzaIlk().getGuid(), "0", "false", paraf)
                .enqueue(new Callback<Void>() {
                    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        progressBar.setVisibility(View.GONE);
                        if(response != null){
                            if(response.isSuccessful()){
                                // A successful paraf ends the screen with RESULT_OK through
                                // showResult, the same route as a cancel.
                                showResult("Belge başarıyla paraflandı.");
                            }else {
                                if(response.errorBody() != null){
                                    onFailed(Constants.getErrorMsg(response));
                                }else {
                                    onFailed(getString(R.string.err_unexpected));
                                }
                            }
                        }else {
                            onFailed(getString(R.string.err_unexpected));
                        }
                    }

                    @Override
                    public void onFailure(Call<Void> call, Throwable t) {
                        t.printStackTrace();
                        onFailed("(onFailure) " + t.getLocalizedMessage());
                    }
                });
    }

    /**
     * The et_aciklama field in this layout is read as the GSM number and passed through unchecked.
     * The info dialog is built before the request, but only signDocument shows it.
     */
    private void openSignDialog() {

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_document_sign);
        dialog.setCancelable(false);
        final EditText etGsmNo = dialog.findViewById(R.id.et_aciklama);
        dialog.findViewById(R.id.bt_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The info dialog opens once the server accepts the request, and its OK finishes
                // the screen. A refused request or a network failure reaches onFailed instead.
                dialog.cancel();
                final AlertDialog.Builder builder = new AlertDialog.Builder(DocumentDetailsActivity.this);
                builder.setTitle(getString(R.string.info));
                builder.setMessage("Belge imzalama işleminiz başlatılmıştır");
                builder.setCancelable(false);
                // This OK calls finish() without setResult, so a started signing leaves the caller
                // with no RESULT_OK.
                builder.setPositiveButton(getString(R.string.ok_), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
                // The sign type is always 0 from this path.
                signDocument(etGsmNo.getText().toString(),0, builder);
            }
        });
        dialog.findViewById(R.id.bt_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(dialog != null && dialog.isShowing()){
                    dialog.cancel();
                }
            }
        });
        dialog.show();
    }

    /**
     * Unlike the other requests, this one is keyed by both the document guid (belgeModel.getGuid)
     * and the first signature's guid. On success it shows the prepared dialog instead of calling
     * showResult.
     */
    private void signDocument(String gsmNo, int signType, final AlertDialog.Builder started) {
        RetroInterface ri = RetroClient.getClient().create(RetroInterface.class);
        progressBar.setVisibility(View.VISIBLE);
        ri.signDocument(Constants.getAccessToken(this),
                belgeModel.getGuid(),
                documentDetailsModel.getImzaIlk().getGuid(), gsmNo, signType)
                .enqueue(new Callback<Void>() {
                    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        progressBar.setVisibility(View.GONE);
                        if(response.isSuccessful()){
                            // The window may be gone by the time the answer comes.
                            if(!isFinishing()) started.show();
                        }else {
                            // Same error mapping as the other requests, folded into one
                            // expression: the error body's message if present, else the generic
                            // string.
                            onFailed(response.errorBody() != null ? Constants.getErrorMsg(response) : getString(R.string.err_unexpected));
                        }
                    }

                    @Override
                    public void onFailure(Call<Void> call, Throwable t) {
                        t.printStackTrace();
                        onFailed("(onFailure) " + t.getLocalizedMessage());
                    }
                });
    }

    /**
     * Loads the file itself by getBelgeGUID, a different field from the getGuid used for the
     * details. The progressBar hides on response and again in loadComplete, once the PDF has been
     * parsed.
     */
    private void getDocument() {
        RetroInterface ri = RetroClient.getClient().create(RetroInterface.class);
        progressBar.setVisibility(View.VISIBLE);
        ri.getDocument(Constants.getAccessToken(this), belgeModel
                .getBelgeGUID())
                .enqueue(new Callback<PdfModel>() {
                    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                    @Override
                    public void onResponse(Call<PdfModel> call, Response<PdfModel> response) {
                        progressBar.setVisibility(View.GONE);
                        if(response != null){
                            if(response.isSuccessful()){
                                // The body is used without a null check on success. Its content is
                                // decoded with the DEFAULT Base64 flags into raw PDF bytes.
                                byte[] pdfAsBytes = Base64.decode(response.body().getContent(), Base64.DEFAULT);
                                // Vertical scrolling with swipe enabled; page changes and load
                                // completion call back into this activity.
                                PDFView pdfView = (PDFView) findViewById(R.id.pdfView);
                                pdfView.useBestQuality(true);
                                pdfView.fromBytes(pdfAsBytes)
                                        .enableSwipe(true)
                                        .swipeHorizontal(false)
                                        .onPageChange(DocumentDetailsActivity.this)
                                        .onLoad(DocumentDetailsActivity.this)
                                        .load();
                            }else {
                                if(response.errorBody() != null){
                                    onFailed(Constants.getErrorMsg(response));
                                }else {
                                    onFailed(getString(R.string.err_unexpected));
                                }
                            }
                        }else {
                            onFailed(getString(R.string.err_unexpected));
                        }
                    }

                    @Override
                    public void onFailure(Call<PdfModel> call, Throwable t) {
                        t.printStackTrace();
                        onFailed("(onFailure) " + t.getLocalizedMessage());
                    }
                });
    }

    /**
     * Required by OnPageChangeListener; page changes have no effect on this screen.
     */
    @Override
    public void onPageChanged(int page, int pageCount) {

    }

    /**
     * The only place documentDetailsModel is filled. A failure leaves it null and every action
     * button hidden, so the screen then offers only the PDF.
     */
    private void getDocumentDetails() {
        RetroInterface ri = RetroClient.getClient().create(RetroInterface.class);
        progressBar.setVisibility(View.VISIBLE);
        ri.getDocumentDetail(Constants.getAccessToken(this),belgeModel.getGuid())
                .enqueue(new Callback<DocumentDetailsModel>() {
                    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                    @Override
                    public void onResponse(Call<DocumentDetailsModel> call, Response<DocumentDetailsModel> response) {
                        progressBar.setVisibility(View.GONE);
                        if(response != null){
                            if(response.isSuccessful()){
                                // Assigned before setUI runs, because setUI and later button taps
                                // read it.
                                documentDetailsModel = response.body();
                                Constants.showLog("getDocumentDetails model: " + (new Gson()).toJson(documentDetailsModel));
                                setUI();
                            }else {
                                if(response.errorBody() != null){
                                    onFailed(Constants.getErrorMsg(response));
                                }else {
                                    onFailed(getString(R.string.err_unexpected));
                                }
                            }
                        }else {
                            onFailed(getString(R.string.err_unexpected));
                        }
                    }

                    @Override
                    public void onFailure(Call<DocumentDetailsModel> call, Throwable t) {
                        t.printStackTrace();
                        onFailed("(onFailure) " + t.getLocalizedMessage());
                    }
                });
    }

    /**
     * OK is the only way out of this dialog, since it is not cancelable, and it returns RESULT_OK
     * before finishing. If the window can no longer show a dialog, the exception is logged as a
     * custom Error event with an empty responseCode, and the screen stays open.
     */
    private void showResult(String msg) {
        try {
            final AlertDialog.Builder builder = new AlertDialog.Builder(DocumentDetailsActivity.this);
            builder.setTitle(getString(R.string.info));
            builder.setMessage(msg);
            builder.setCancelable(false);
            builder.setPositiveButton(getString(R.string.ok_), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    setResult(RESULT_OK);
                    finish();
                }
            });
            builder.show();
        } catch (WindowManager.BadTokenException e) {
            Answer.logCustom(new CustomEvent(CustomEventType.Error.toString())
                    .putCustomAttribute("responseCode", "")
                    .putCustomAttribute("errorMsg", "DocumentDetails.showResult " + e.getLocalizedMessage()));
        } catch (Exception e) {
            Answer.logCustom(new CustomEvent(CustomEventType.Error.toString())
                    .putCustomAttribute("responseCode", "")
                    .putCustomAttribute("errorMsg", "DocumentDetails.showResult " + e.getLocalizedMessage()));
        }
    }

    /**
     * Called once per successful details response. In pending mode it sets only btnCancel and
     * btnDone; otherwise only btnTeslimAl and btnGeriCek. The other pair keeps the GONE state set
     * in onCreate.
     */
    private void setUI(){

        if(isPending){
            // Unboxes the logged-in user's id and compares it with the recorder's id by value, so
            // the user counts as recorder only when the two numbers match.
            boolean isKaydeden = Constants.getLoginModel(this).getUserId().longValue()
                    == documentDetailsModel.getKaydedenPersonelID();

            // True when at least one single-paraf entry is already signed; a null list leaves it
            // false.
            boolean isTekParaf = false;
            if(documentDetailsModel.getTekparafci() != null){
                for(EBYSImzaModel ebysImzaModel : documentDetailsModel.getTekparafci()){
                    if(ebysImzaModel.isImzalandi()){
                        isTekParaf = true;
                    }
                }
            }

            // Cancel shows in two cases. First: a first signature exists, is unsigned and
            // isDigerImza() is false. Second: the single-paraf list exists, the user recorded the
            // document and no paraf on it is signed. For example, an unsigned first signature with
            // isDigerImza() true still shows Cancel if the second case holds.
            if((documentDetailsModel.getImzaIlk() != null &&
                    !documentDetailsModel.getImzaIlk().isImzalandi() &&
                    !documentDetailsModel.isDigerImza()) ||
                    (documentDetailsModel.getTekparafci() != null &&
                            isKaydeden && !isTekParaf)){
                btnCancel.setVisibility(View.VISIBLE);
            }else {
                btnCancel.setVisibility(View.GONE);
            }
            // With no first signature there is nothing to sign, so Done hides. Of the five types
            // listed here, only "İmza" and "Eimza" get a visible Sign button, and the other three
            // hide Done. Every type outside this list shows Done: "Paraf" gets the paraf label, and
            // anything else gets "Onayla".
            if(documentDetailsModel.getImzaIlk() == null){
                btnDone.setVisibility(View.GONE);
            }else if(documentDetailsModel.getImzaIlk().getImzaTuruText().equals("İmza") ||
                    documentDetailsModel.getImzaIlk().getImzaTuruText().equals("Eimza") ||
                    documentDetailsModel.getImzaIlk().getImzaTuruText().equals("Olur") ||
                    documentDetailsModel.getImzaIlk().getImzaTuruText().equals("Encümene") ||
                    documentDetailsModel.getImzaIlk().getImzaTuruText().equals("Belediye Meclisine")){
                if(documentDetailsModel.getImzaIlk().getImzaTuruText().equals("İmza") ||
                        documentDetailsModel.getImzaIlk().getImzaTuruText().equals("Eimza")){
                    btnDone.setVisibility(View.VISIBLE);
                    btnDone.setText(getString(R.string.sign));
                }else {
                    btnDone.setVisibility(View.GONE);
                }
            }else {
                btnDone.setVisibility(View.VISIBLE);
                if(documentDetailsModel.getImzaIlk().getImzaTuruText().equals("Paraf")){
                    btnDone.setText(getString(R.string.parafla));
                }else {
                    btnDone.setText("Onayla");
                }
            }
        }else {
            // True when the sender unit equals the details' own unit, with two nulls counting as
            // equal.
            boolean isEqual = !Objects.equals(documentDetailsModel.getGonderenBirimID(), documentDetailsModel.getBirimID()) ? false : true;

            //belgeyi gönderen birimle belgeyi aldığım birim aynıysa buna göre ekranda teslim al butonunu gösteriyoruz.
            boolean isDifferent = !Objects.equals(belgeModel.getBirimID(), documentDetailsModel.getGonderenBirimID())
                    ? true : false;

            // Each check below can only raise isDifferent to true, never lower it.
            if(!Objects.equals(documentDetailsModel.getBirimID(), documentDetailsModel.getEbysBirimID()))
                isDifferent = true;

            if(!isEqual)
                isDifferent = true;

            // isDifferent stays false only when all units line up and are non-null. For example,
            // row unit 7, sender 7, details unit 7 and EBYS unit 7 keep it false, which hides
            // Teslim Al; a sender of 8 turns it true.
            if(documentDetailsModel.getBirimID() == null || documentDetailsModel.getGonderenBirimID() == null)
                isDifferent = true;


            // durumKod and turKod are called with equals directly, so the details response must
            // always carry both codes.
            String durumKod = documentDetailsModel.getDurumKod();
            boolean isDurumKod1 = durumKod.equals("1") ? true : false;

            String turKod = documentDetailsModel.getTurKod();

            boolean isBelgeTurKod1 = turKod.equals("1") ? true : false;
            boolean isBelgeTurKod3 = turKod.equals("3") ? true : false;
            boolean isBelgeTurKod5 = turKod.equals("5") ? true : false;
            boolean isBelgeTurKod2 = turKod.equals("2") ? true : false;


            // Teslim Al needs type code 1, 3 or 5, status code 1, a unit mismatch and a first
            // signature that is absent or already signed. Type 1, status 1, units differing and no
            // first signature shows it; status 2 hides it.
            if( (isBelgeTurKod1 || isBelgeTurKod3 || isBelgeTurKod5)
                    && isDurumKod1 && isDifferent
                    && (documentDetailsModel.getImzaIlk() == null || documentDetailsModel.getImzaIlk().isImzalandi())){
                btnTeslimAl.setVisibility(View.VISIBLE);
            }else {
                btnTeslimAl.setVisibility(View.GONE);
            }

            // Geri Çek applies only to type code 2 with status code 1 and an absent or signed
            // first signature. The unit checks above play no part, so a type 2 document never
            // shows Teslim Al and a type 1, 3 or 5 document never shows Geri Çek.
            if(isBelgeTurKod2 && isDurumKod1
                    && (documentDetailsModel.getImzaIlk() == null || documentDetailsModel.getImzaIlk().isImzalandi())){
                btnGeriCek.setVisibility(View.VISIBLE);
            }else {
                btnGeriCek.setVisibility(View.GONE);
            }
        }


    }

    /**
     * Hides the progressBar on every call, even when the message is null or empty and nothing else
     * is shown.
     */
    private void onFailed(String msg) {
        progressBar.setVisibility(View.GONE);
        if(msg == null || msg.isEmpty()){
            return;
        }
        // Only this exact text logs the user out: the stored user is cleared, the login screen is
        // opened and this screen finishes. Any other non-empty message becomes an error toast, and
        // the screen stays open.
        if (msg.equals("Unauthorized")) {
            Constants.clearUser(this);
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        } else {
            Constants.showErrorToast(msg, DocumentDetailsActivity.this);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up acts like back, so the screen closes without setting a result.
        onBackPressed();
        return true;
    }

    @Override
    public void loadComplete(int nbPages) {
        // Fires once the viewer has parsed the PDF, covering the time between the response
        // arriving and the pages being ready.
        progressBar.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful status change from request 123 is passed back with RESULT_OK; any
        // other result leaves this screen open.
        if(requestCode ==123 && resultCode ==RESULT_OK){
            Constants.showLog("documentdetaılsact onActivityResult ");
            setResult(RESULT_OK);
            finish();
        }
    }
}
