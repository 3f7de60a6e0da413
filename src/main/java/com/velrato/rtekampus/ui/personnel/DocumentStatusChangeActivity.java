/*
 * An Android screen that sends a document's new status to the server, lets the user attach units
 * and personnel as recipients and personnel as signers, and then submits everything in one
 * request. onCreate reads the intent extras and calls durumChange(durum), which loads the
 * DocumentDetailsModel that every later request needs. onClick opens a search dialog for screen
 * code 1, 2 or 3; once three or more characters are typed, a search endpoint fills lvSearch, and
 * picking a result goes through setUI. setUI either adds a recipient through birimEkle or
 * personelEkle, or prepares a signer, whom the add button then sends through imzaEkle. The done
 * button posts the collected lists, and the result dialog finishes the screen with RESULT_OK;
 * every failure path goes through onFailed.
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
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.velrato.rtekampus.R;
import com.velrato.rtekampus.adapter.IdValueAdapter;
import com.velrato.rtekampus.adapter.SelectedValueAdapter;
import com.velrato.rtekampus.model.BelgeModel;
import com.velrato.rtekampus.model.DocumentDetailsModel;
import com.velrato.rtekampus.model.DurumChangeModel;
import com.velrato.rtekampus.model.EBYSImzaModel;
import com.velrato.rtekampus.model.EBYS_BelgeHareketlerGridModel;
import com.velrato.rtekampus.model.IdValueModel;
import com.velrato.rtekampus.retrofit.RetroClient;
import com.velrato.rtekampus.retrofit.RetroInterface;
import com.velrato.rtekampus.ui.LoginActivity;
import com.velrato.rtekampus.utils.Constants;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implementing View.OnClickListener lets the single onClick method below serve the five views
 * registered in onCreate.
 */
public class DocumentStatusChangeActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * lvSearch is reassigned each time a search dialog opens, so setSearchAdapter always fills the
     * list of the most recently opened dialog.
     */
    private ListView lvSelectedAlici, lvSelectedImza, lvSearch;

    private TextView tvPersonel;
    private EditText etAciklama, etPersonel;
    private ProgressBar progressBar;
    private LinearLayout llDetail;
    private Button btnAddPesonel;
    private Spinner spUnvan;
    private RelativeLayout llPersonel;

    /**
     * spAdapter is rebuilt whenever a signer's titles arrive. adapter is replaced by every search
     * result, and the item click reads it by position.
     */
    private ArrayAdapter spAdapter;
    private SelectedValueAdapter adapterImza, adapteralici;
    private IdValueAdapter adapter;

    /**
     * Both lists are handed to the adapters in onCreate and handed back through setList after each
     * successful add. Beside these display lists, the adapters keep the server-returned rows
     * (getmEkliBirimlerList, getmImzaList), which are used for duplicate checks and for the final
     * submit.
     */
    private List<IdValueModel> selectedAlici = new ArrayList<>(); // seçilni listesi
    private List<IdValueModel> selectedPersonel = new ArrayList<>(); // seçilni listesi
    /**
     * Holds the titles of the signer currently being prepared, in the same order as the spinner's
     * items. onClick indexes it by spinner position, so it must always match the spinner adapter.
     */
    private List<IdValueModel> unvanlar = new ArrayList<>();

    private BelgeModel belgeModel;
    private DocumentDetailsModel documentDetailsModel;
    private RetroInterface retroInterface;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_document_status_change);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // A single Retrofit service instance is created here and used by every request on this
        // screen.
        retroInterface = RetroClient.getClient().create(RetroInterface.class);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        etAciklama = (EditText) findViewById(R.id.et_aciklama);
        llDetail = (LinearLayout) findViewById(R.id.ll_detail);

        lvSelectedImza = (ListView) findViewById(R.id.lv_personel);
        // The two SelectedValueAdapter instances differ only in their list and their boolean flag:
        // false for the signer list, true for the recipient list.
        adapterImza = new SelectedValueAdapter(getApplicationContext(), selectedPersonel, false);
        lvSelectedImza.setAdapter(adapterImza);


        lvSelectedAlici = (ListView) findViewById(R.id.lv_alicipersonel);
        adapteralici = new SelectedValueAdapter(getApplicationContext(), selectedAlici, true);
        lvSelectedAlici.setAdapter(adapteralici);

        tvPersonel = (TextView) findViewById(R.id.tv_personel);
        etPersonel = (EditText) findViewById(R.id.et_personel);
        // etPersonelWatcher returns the signer row to its initial state whenever this field
        // becomes empty.
        etPersonel.addTextChangedListener(etPersonelWatcher);
        llPersonel = (RelativeLayout) findViewById(R.id.ll_personel);
        tvPersonel.setOnClickListener(this);


        btnAddPesonel = (Button) findViewById(R.id.btn_addpersonel);
        btnAddPesonel.setOnClickListener(this);

        // These three views are tapped rather than typed into. The two input views open search
        // dialogs, and btn_done submits.
        findViewById(R.id.et_personelalici).setOnClickListener(this);
        findViewById(R.id.et_birim).setOnClickListener(this);
        findViewById(R.id.btn_done).setOnClickListener(this);

        spUnvan = (Spinner) findViewById(R.id.sp_unvan);

        spUnvan.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                String unvan = spUnvan.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });



        // The "belge" extra must hold a BelgeModel. Its GUID keys the initial request, and its
        // unit id controls llDetail and limits the recipient personnel search.
        belgeModel = (BelgeModel) getIntent().getSerializableExtra("belge");

        String durum = getIntent().getStringExtra("durum");
        // "2" sets the status label and title and shows llDetail only when the document's unit id
        // is non-zero; "4" always hides llDetail. Any other value keeps the layout defaults but is
        // still sent to the server.
        if (durum.equals("2")) {
            ((TextView)findViewById(R.id.tv_status)).setText("Teslim Alındı");
            setTitle("Teslim Al");
            llDetail.setVisibility(belgeModel.getBirimID() == 0 ? View.GONE : View.VISIBLE);
        }else if (durum.equals("4")) {
            ((TextView)findViewById(R.id.tv_status)).setText("Geri Çekildi");
            setTitle("Geri Çek");
            llDetail.setVisibility(View.GONE);
        }
        // The same status string goes to the server, and the response becomes
        // documentDetailsModel; until it arrives, onClick ignores every tap.
        durumChange(durum);
    }

    /**
     * Unlike the no-argument overload, this one shows no progress bar and only stores the response
     * body. The details model it stores is later read by setUI, onClick and the final submit.
     */
    private void durumChange(String durum) {

        retroInterface.durumChange(Constants.getAccessToken(this),belgeModel.getGuid(), durum)
                .enqueue(new Callback<DocumentDetailsModel>() {
                    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                    @Override
                    public void onResponse(Call<DocumentDetailsModel> call, Response<DocumentDetailsModel> response) {
                        // Every callback in this class uses the same three-way check: an error
                        // body yields the server's message through Constants.getErrorMsg, a failed
                        // response without one yields the generic err_unexpected string, and a
                        // transport failure yields "(onFailure) " plus the exception text.
                        if (response != null) {
                            if (response.isSuccessful()) {

                                documentDetailsModel = response.body();

                            } else {
                                if (response.errorBody() != null) {
                                    onFailed(Constants.getErrorMsg(response));
                                } else {
                                    onFailed(getString(R.string.err_unexpected));
                                }
                            }
                        } else {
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
     * Submits the screen's state. It writes the explanation into the already loaded details
     * object, then bundles it with the adapters' signer and recipient rows and the "ebysBirimID"
     * extra, which defaults to 0 when absent.
     */
    private void durumChange() {
        progressBar.setVisibility(View.VISIBLE);
        // This must run before DurumChangeModel is built, so that the typed explanation travels
        // inside the details object; a null text becomes "".
        documentDetailsModel.setAciklama(etAciklama.getText() == null ? "" : etAciklama.getText().toString());

        DurumChangeModel durumChangeModel = new DurumChangeModel(documentDetailsModel,adapterImza.getmImzaList() ,adapteralici.getmEkliBirimlerList(), getIntent().getLongExtra("ebysBirimID",0));
        retroInterface.postDurumChange(Constants.getAccessToken(this), durumChangeModel)
                .enqueue(new Callback<String>() {
                    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        // The progress bar is hidden first in both callbacks, so error paths clear
                        // it as well.
                        progressBar.setVisibility(View.GONE);
                        if (response != null) {
                            if (response.isSuccessful()) {
                                // A null or empty body falls back to the fixed success message,
                                // and showResult renders whichever text is chosen as HTML.
                                showResult(response.body() != null && response.body().length()>0?response.body():"İşleminiz başarıyla gerçekleştirildi");
                            } else {
                                if (response.errorBody() != null) {
                                    onFailed(Constants.getErrorMsg(response));
                                } else {
                                    onFailed(getString(R.string.err_unexpected));
                                }
                            }
                        } else {
                            onFailed(getString(R.string.err_unexpected));
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        progressBar.setVisibility(View.GONE);
                        t.printStackTrace();
                        onFailed("(onFailure) " + t.getLocalizedMessage());
                    }
                });

    }

    /**
     * The screen codes match openSearchDialog: 1 adds a unit as recipient, 2 prepares a signer, 3
     * adds a person as recipient. Cases 1 and 3 tag the model with type 1 or 2 before their add
     * request.
     */
    private void setUI(int screen, IdValueModel model) {
        Constants.showLog("setUI");
        switch (screen) {
            case 1 : //BİRIM
                model.setType(1);
                // Existing recipient rows with a null unit id are skipped. A match stops the add,
                // and the user sees a toast.
                for (EBYS_BelgeHareketlerGridModel ebysBelgeHareketlerGridModel : adapteralici.getmEkliBirimlerList()) {
                    if (ebysBelgeHareketlerGridModel.getBirimID() != null && ebysBelgeHareketlerGridModel.getBirimID().equals(model.getID())) {
                        Constants.showErrorToast("Birim zaten ekli.", this);
                        return;
                    }
                }
                // Sends the picked unit id together with the document id and the document's own
                // unit id, both taken from the loaded details.
                birimEkle(model, model.getID(), documentDetailsModel.getBelgeID(), documentDetailsModel.getBirimID());
                break;
            case 2:
                // The tappable label turns into a filled edit field. The tag keeps the person's
                // id, which onClick casts back to Long when the add button is pressed.
                tvPersonel.setVisibility(View.GONE);
                etPersonel.setVisibility(View.VISIBLE);
                etPersonel.setText(model.getVALUE());
                etPersonel.setTag(model.getID());
                llPersonel.setVisibility(View.VISIBLE);
                // The add button becomes visible only when this title request completes, whether
                // it succeeds or fails.
                getUnvanlar(model);//personel secilince unvanlar listesi gelir
                break;
            case 3 :
                model.setType(2);
                for (EBYS_BelgeHareketlerGridModel ebysBelgeHareketlerGridModel : adapteralici.getmEkliBirimlerList()) {
                    // A person already listed as a recipient cannot be added again.
                    if (ebysBelgeHareketlerGridModel.getPersonelID()!= null && ebysBelgeHareketlerGridModel.getPersonelID().equals(model.getID())) {
                        Constants.showErrorToast("Personel zaten ekli.", this);
                        return;
                    }
                }

                // The person is also refused when already present in the signer rows; the message
                // says they already hold an initial on this document.
                for (EBYSImzaModel imzaModel : adapterImza.getmImzaList()) {
                    if (imzaModel.getPersonelID() == model.getID()) {
                        Constants.showErrorToast("İlgili personelin zaten parafı bulunmakta bu belgeye eklenemez", this);
                        return;
                    }
                }

                personelEkle(model, documentDetailsModel.getBelgeID());
                break;
            default:

                break;
        }
        Constants.showLog("sw sonu");
    }


    /**
     * Only on success are the returned row appended to the adapter and the model to selectedAlici,
     * so both recipient lists grow together and a failed request adds nothing.
     */
    public void personelEkle(IdValueModel model, int belgeID) {
        retroInterface.personelEkle(Constants.getAccessToken(this), model.getID(), belgeID).enqueue(new Callback<EBYS_BelgeHareketlerGridModel>() {
            @RequiresApi(api = android.os.Build.VERSION_CODES.KITKAT)
            @Override
            public void onResponse(Call<EBYS_BelgeHareketlerGridModel> call, Response<EBYS_BelgeHareketlerGridModel> response) {
                if (response != null) {
                    if (response.isSuccessful()) {
                        adapteralici.addEkliBirimlerList(response.body());
                        selectedAlici.add(model);
                        lvSelectedAlici.setVisibility(View.VISIBLE);
                        adapteralici.setList(selectedAlici);
                        adapteralici.notifyDataSetChanged();

                    } else {
                        if (response.errorBody() != null) {
                            onFailed(Constants.getErrorMsg(response));
                        } else {
                            onFailed(getString(R.string.err_unexpected));
                        }
                    }
                } else {
                    onFailed(getString(R.string.err_unexpected));
                }
            }

            @Override
            public void onFailure(Call<EBYS_BelgeHareketlerGridModel> call, Throwable t) {
                t.printStackTrace();
                onFailed("(onFailure) " + t.getLocalizedMessage());
            }
        });
    }

    /**
     * Follows the same success path as personelEkle, but sends both the picked unit id and the
     * document's unit id to the unit endpoint.
     */
    public void birimEkle(IdValueModel model, Long birimID, int belgeID, Long ebysBirimID) {
        retroInterface.birimEkle(Constants.getAccessToken(this),birimID, belgeID, ebysBirimID).enqueue(new Callback<EBYS_BelgeHareketlerGridModel>() {
            @RequiresApi(api = android.os.Build.VERSION_CODES.KITKAT)
            @Override
            public void onResponse(Call<EBYS_BelgeHareketlerGridModel> call, Response<EBYS_BelgeHareketlerGridModel> response) {
                if (response != null) {
                    if (response.isSuccessful()) {
                        adapteralici.addEkliBirimlerList(response.body());
                        selectedAlici.add(model);
                        lvSelectedAlici.setVisibility(View.VISIBLE);
                        adapteralici.setList(selectedAlici);
                        adapteralici.notifyDataSetChanged();

                    } else {
                        if (response.errorBody() != null) {
                            onFailed(Constants.getErrorMsg(response));
                        } else {
                            onFailed(getString(R.string.err_unexpected));
                        }
                    }
                } else {
                    onFailed(getString(R.string.err_unexpected));
                }
            }

            @Override
            public void onFailure(Call<EBYS_BelgeHareketlerGridModel> call, Throwable t) {
                t.printStackTrace();
                onFailed("(onFailure) " + t.getLocalizedMessage());
            }
        });
    }

    /**
     * A null title id is sent as 0, and the current signer count goes as the last argument. For
     * example, the first signer sends 0 and the second sends 1.
     */
    public void imzaEkle(IdValueModel model, Long personelID, Long unvandID, Long belgeID) {
        retroInterface.imzaEkle(Constants.getAccessToken(this), personelID, unvandID == null ? 0 : unvandID, belgeID, adapterImza.getmImzaList().size()).enqueue(new Callback<EBYSImzaModel>() {
            @Override
            public void onResponse(Call<EBYSImzaModel> call, Response<EBYSImzaModel> response) {
                if (response != null) {
                    if (response.isSuccessful()) {
                        // On success the server row and the display model are both added, and then
                        // the signer input row is reset.
                        adapterImza.addImzaList(response.body());
                        llPersonel.setVisibility(View.GONE);
                        selectedPersonel.add(model);
                        lvSelectedImza.setVisibility(View.VISIBLE);
                        adapterImza.setList(selectedPersonel);
                        adapterImza.notifyDataSetChanged();
                        // Clearing the text also fires etPersonelWatcher with empty text, which
                        // hides the same views; the next two lines repeat that explicitly.
                        etPersonel.setText(null);
                        etPersonel.setVisibility(View.GONE);
                        tvPersonel.setVisibility(View.VISIBLE);

                    } else {
                        if (response.errorBody() != null) {
                            onFailed(Constants.getErrorMsg(response));
                        } else {
                            onFailed(getString(R.string.err_unexpected));
                        }
                    }
                } else {
                    onFailed(getString(R.string.err_unexpected));
                }
            }

            @Override
            public void onFailure(Call<EBYSImzaModel> call, Throwable t) {
                t.printStackTrace();
                onFailed("(onFailure) " + t.getLocalizedMessage());
            }
        });
    }

    private void getUnvanlar(IdValueModel model) {
        // The list is emptied before the request, so titles from a previously picked person cannot
        // be indexed if this request fails or returns no titles.
        unvanlar = new ArrayList<IdValueModel>();
        retroInterface.getImzaUnvanlari(Constants.getAccessToken(this), model.getID())
                .enqueue(new Callback<List<IdValueModel>>() {
                    @Override
                    public void onResponse(Call<List<IdValueModel>> call, Response<List<IdValueModel>> response) {
                        btnAddPesonel.setVisibility(View.VISIBLE);
                        if (response != null) {
                            if (response.isSuccessful()) {
                                // With no titles the spinner is hidden and unvanlar stays empty.
                                // onClick then builds "NAME () " with a null title id, and
                                // imzaEkle sends 0.
                                if (response.body().size() > 0) {
                                    unvanlar = response.body();
                                    // The ArrayAdapter shows each IdValueModel through its
                                    // toString in item_spinner_unvan.
                                    spAdapter = new ArrayAdapter<IdValueModel>(DocumentStatusChangeActivity.this, R.layout.item_spinner_unvan, unvanlar);
                                    spUnvan.setAdapter(spAdapter);
                                    spUnvan.setVisibility(View.VISIBLE);
                                } else {
                                    spUnvan.setVisibility(View.INVISIBLE);
                                }

                            } else {
                                if (response.errorBody() != null) {
                                    onFailed(Constants.getErrorMsg(response));
                                } else {
                                    onFailed(getString(R.string.err_unexpected));
                                }
                            }
                        } else {
                            onFailed(getString(R.string.err_unexpected));
                        }
                    }

                    @Override
                    public void onFailure(Call<List<IdValueModel>> call, Throwable t) {
                        btnAddPesonel.setVisibility(View.VISIBLE);
                        t.printStackTrace();
                        onFailed("(onFailure) " + t.getLocalizedMessage());
                    }
                });
    }



    /**
     * Opens a full-screen dialog that back and outside taps cannot dismiss; only iv_back or a
     * picked item closes it. The screen code is captured by the listeners and picks both the
     * search endpoint and the setUI branch.
     */
    private void openSearchDialog(final int screen) {
        final Dialog dialog = new Dialog(this, R.style.FullscreenTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_search);
        dialog.setCancelable(false);

        final EditText etSearch;

        final ImageView ivClear = (ImageView) dialog.findViewById(R.id.iv_clear);
        etSearch = (EditText) dialog.findViewById(R.id.et_search);
        lvSearch = (ListView) dialog.findViewById(R.id.lv_search);

        lvSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The dialog closes and the keyboard is hidden before setUI runs. The tapped item
                // is read from the adapter current at tap time.
                dialog.cancel();
                etAciklama.clearFocus();
                Constants.hideKeyboard(DocumentStatusChangeActivity.this);
                setUI(screen, adapter.getItem(i));
            }
        });

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The clear icon shows for any text, but searching starts only at three
                // characters. For example, "ab" clears the results to an empty list, while "abc"
                // sends a request.
                if (charSequence.length() > 0) {
                    ivClear.setVisibility(View.VISIBLE);
                } else {
                    ivClear.setVisibility(View.INVISIBLE);
                }
                if (charSequence.length() > 2) {

                    switch (screen) {
                        case 1: //birim

                            searchBirim(etSearch.getText().toString());
                            break;

                        case 2: //Personel

                            searchPersonel(etSearch.getText().toString());
                            break;
                        case 3: //Personel Alıcı

                            searchPersonelAlici(etSearch.getText().toString());
                            break;
                    }

                } else {
                    setSearchAdapter(new ArrayList<IdValueModel>());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting "" fires onTextChanged with length 0, which hides the icon and empties
                // the result list.
                etSearch.setText("");
            }
        });

        dialog.findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                etAciklama.clearFocus();
                Constants.hideKeyboard(DocumentStatusChangeActivity.this);
                dialog.cancel();
            }
        });

        dialog.show();
    }

    /**
     * Like the other two search methods, a successful response simply replaces the result list
     * through setSearchAdapter.
     */
    private void searchBirim(String aranan) {
        retroInterface.searchBirimler(Constants.getAccessToken(this), aranan)
                .enqueue(new Callback<List<IdValueModel>>() {
                    @Override
                    public void onResponse(Call<List<IdValueModel>> call, Response<List<IdValueModel>> response) {
                        if (response != null) {
                            if (response.isSuccessful()) {
                                setSearchAdapter(response.body());
                            } else {
                                if (response.errorBody() != null) {
                                    onFailed(Constants.getErrorMsg(response));
                                } else {
                                    onFailed(getString(R.string.err_unexpected));
                                }
                            }
                        } else {
                            onFailed(getString(R.string.err_unexpected));
                        }
                    }

                    @Override
                    public void onFailure(Call<List<IdValueModel>> call, Throwable t) {
                        t.printStackTrace();
                        onFailed("(onFailure) " + t.getLocalizedMessage());
                    }
                });
    }

    private void searchPersonel(String aranan) {
        retroInterface.searchPersonel(Constants.getAccessToken(this), aranan)
                .enqueue(new Callback<List<IdValueModel>>() {
                    @Override
                    public void onResponse(Call<List<IdValueModel>> call, Response<List<IdValueModel>> response) {
                        if (response != null) {
                            if (response.isSuccessful()) {
                                setSearchAdapter(response.body());
                            } else {
                                if (response.errorBody() != null) {
                                    onFailed(Constants.getErrorMsg(response));
                                } else {
                                    onFailed(getString(R.string.err_unexpected));
                                }
                            }
                        } else {
                            onFailed(getString(R.string.err_unexpected));
                        }
                    }

                    @Override
                    public void onFailure(Call<List<IdValueModel>> call, Throwable t) {
                        t.printStackTrace();
                        onFailed("(onFailure) " + t.getLocalizedMessage());
                    }
                });
    }

    private void searchPersonelAlici(String aranan) {
        // Recipient personnel search is limited to the unit id of the document passed in the
        // intent.
        retroInterface.searchPersonelBirim(Constants.getAccessToken(this), aranan, belgeModel.getBirimID())
                .enqueue(new Callback<List<IdValueModel>>() {
                    @Override
                    public void onResponse(Call<List<IdValueModel>> call, Response<List<IdValueModel>> response) {
                        if (response != null) {
                            if (response.isSuccessful()) {
                                setSearchAdapter(response.body());
                            } else {
                                if (response.errorBody() != null) {
                                    onFailed(Constants.getErrorMsg(response));
                                } else {
                                    onFailed(getString(R.string.err_unexpected));
                                }
                            }
                        } else {
                            onFailed(getString(R.string.err_unexpected));
                        }
                    }

                    @Override
                    public void onFailure(Call<List<IdValueModel>> call, Throwable t) {
                        t.printStackTrace();
                        onFailed("(onFailure) " + t.getLocalizedMessage());
                    }
                });
    }

    /**
     * Builds a new adapter for each result list and makes the list visible, since the layout may
     * start with it hidden.
     */
    private void setSearchAdapter(List<IdValueModel> idValueList) {
        lvSearch.setVisibility(View.VISIBLE);
        adapter = new IdValueAdapter(getApplicationContext(), idValueList);
        lvSearch.setAdapter(adapter);
    }

    /**
     * Because the dialog is not cancelable, only OK closes it, and OK reports RESULT_OK to the
     * caller and finishes this screen.
     */
    private void showResult(final String body) {

        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(getString(R.string.info));
        dialog.setMessage(Html.fromHtml(body));
        dialog.setCancelable(false);
        dialog.setPositiveButton(getString(R.string.ok_), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                setResult(RESULT_OK);
                finish();
            }
        });
        dialog.show();
    }


    /**
     * Null or empty messages are dropped silently. The exact text "Unauthorized" clears the stored
     * user, opens LoginActivity and closes this screen; anything else is shown as an error toast.
     */
    private void onFailed(String error) {
        if (error != null && !error.isEmpty()) {
            if (error.equals("Unauthorized")) {
                Constants.clearUser(this);
                startActivity(new Intent(this, LoginActivity.class));
                finish();
            } else {
                Constants.showErrorToast(error, this);
            }
        }
    }
    /**
     * Reacts only when the text becomes empty: it hides the title panel and the edit field and
     * shows the label again, so clearing the name cancels the pending signer pick.
     */
    private TextWatcher etPersonelWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            if (charSequence.length() == 0) {
                llPersonel.setVisibility(View.GONE);
                etPersonel.setVisibility(View.GONE);
                tvPersonel.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    };


    /**
     * The action bar's up arrow behaves like the back button.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }



    @Override
    public void onClick(View view) {
        // Every action below ends in a request that reads the details, which stay null until
        // durumChange(durum) succeeds.
        if (documentDetailsModel == null) return;
        switch (view.getId()) {
            case R.id.et_birim:
                openSearchDialog(1);
                break;
            case R.id.tv_personel:
                openSearchDialog(2);
                break;
            case R.id.et_personelalici:
                openSearchDialog(3);
                break;
            case R.id.btn_addpersonel:

                // The title text and id come from the same spinner position; with no titles they
                // are "" and null. For example, a person with title "Dr" is labelled "NAME (Dr) ".
                String unvan = unvanlar.size() > 0 ? unvanlar.get(spUnvan.getSelectedItemPosition()).getVALUE() : "";
                Long unvanId = unvanlar.size() > 0 ? unvanlar.get(spUnvan.getSelectedItemPosition()).getID() : null;

                IdValueModel idValueModel = new IdValueModel((Long)etPersonel.getTag()
                        ,etPersonel.getText().toString() +" ("+unvan+") "
                        ,0
                        ,unvanId);

                // A person already present among the recipients is refused as a signer.
                for (EBYS_BelgeHareketlerGridModel ebysBelgeHareketlerGridModel : adapteralici.getmEkliBirimlerList()) {
                    if (ebysBelgeHareketlerGridModel.getPersonelID()!= null && ebysBelgeHareketlerGridModel.getPersonelID().equals(idValueModel.getID())) {
                        Constants.showErrorToast("İlgili personel dağıtımda bulunmakta iki işlem aynı anda yapılamaz", this);
                        return;
                    }
                }

                // A duplicate needs both the same person and the same title, so one person may
                // sign under two different titles; Objects.equals also treats two null title ids
                // as equal.
                for (EBYSImzaModel imzaModel : adapterImza.getmImzaList()) {
                    if (imzaModel.getPersonelID() == idValueModel.getID() && Objects.equals(imzaModel.getImzaUnvanID(), unvanId)) {
                        Constants.showErrorToast("Personel bu ünvanla imzaya zaten ekli", this);
                        return;
                    }
                }

                // The document id here comes from documentDetailsModel.getID(), whereas the
                // recipient adds use getBelgeID().
                imzaEkle(idValueModel, idValueModel.getID(), unvanId, documentDetailsModel.getID());

                break;
            case R.id.btn_done:
                durumChange();
                break;
        }
    }
}
