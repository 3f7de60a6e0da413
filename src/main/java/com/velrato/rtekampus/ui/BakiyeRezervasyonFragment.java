/*
 * Shows two balances and a list of tappable images, each opening a reservation screen. On view
 * creation, two requests start at once: one for the balance text and one for the list of
 * IdValueModel items. Each shows the progress bar, and the two loaded flags let whichever reply
 * arrives second hide it. The balance reply is split into two labels. Each list item becomes an
 * ImageView whose id and tag are passed to RezervationActivity on tap. Error replies go through
 * onFailed, which sends the user to login when the message is "Unauthorized" and shows a toast
 * otherwise.
 */
package com.velrato.rtekampus.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velrato.rtekampus.R;
import com.velrato.rtekampus.fabric.Answer;
import com.velrato.rtekampus.model.IdValueModel;
import com.velrato.rtekampus.retrofit.RetroClient;
import com.velrato.rtekampus.retrofit.RetroInterface;
import com.velrato.rtekampus.utils.Constants;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class BakiyeRezervasyonFragment extends Fragment {
    private ProgressBar progressBar;
    private TextView tvSksBakiye, tvIimBakiye;
    private LinearLayout llButtons;
    /**
     * The flags are set on any reply, success or error, but not by onFailure; on that path
     * onFailed hides the bar directly.
     */
    private Boolean isBakiyeLoaded = false, isUygulamaLoaded = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_bakiye_rezervasyon, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Reports this screen by its class simple name.
        Answer.logContentView(getClass().getSimpleName());

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        tvSksBakiye = (TextView) view.findViewById(R.id.tv_sksbakiye);
        tvIimBakiye = (TextView) view.findViewById(R.id.tv_iimbakiye);
        llButtons = (LinearLayout) view.findViewById(R.id.ll_buttons);

        view.findViewById(R.id.iv_parayukle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), GetMoneyWebActivity.class));
            }
        });

        // The two requests run in parallel and can finish in either order.
        getBakiye();
        getUygulamalar();
    }


    private void getBakiye() {
        progressBar.setVisibility(View.VISIBLE);

        Retrofit retrofit = RetroClient.getClient();
        RetroInterface retroInterface = retrofit.create(RetroInterface.class);
        Call<String> call = retroInterface.getBakiye(Constants.getAccessToken(getActivity()));

        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                isBakiyeLoaded = true;
                if (isUygulamaLoaded) {
                    progressBar.setVisibility(View.GONE);
                }
                // The reply can arrive after the fragment is detached. Returning before touching
                // views or resources (getString too) avoids using a dead view.
                if (!isAdded()) {
                    return;
                }
                if (response != null) {
                    if (response.isSuccessful()) {
                        if (response.body() != null) {
                            // For example, "SKS=> 12,50 ₺| İİM=> 3,00 ₺" splits into "SKS=> 12,50
                            // " and "| İİM=> 3,00 ", because the trailing empty part is dropped.
                            // After the replacements and trim, the labels read "12,50 TL" and
                            // "3,00 TL".
                            String[] bakiyeData = response.body().split("₺");
                            // With fewer than two parts, both labels keep their previous text.
                            if (bakiyeData.length >= 2) {
                                if (bakiyeData[0] != null) {
                                    tvSksBakiye.setText(bakiyeData[0].replace("|", "").replace("SKS=>", "").trim() + " TL");
                                }
                                if (bakiyeData[1] != null) {
                                    tvIimBakiye.setText(bakiyeData[1].replace("|", "").replace("İİM=>", "").trim() + " TL");
                                }
                            }
                        }
                    } else if (response.errorBody() != null) {
                        onFailed(Constants.getErrorMsg(response));
                    } else {
                        onFailed(getString(R.string.err_unexpected));
                    }
                } else {
                    onFailed(getString(R.string.err_unexpected));
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                t.printStackTrace();
                onFailed("(onFailure) " + t.getLocalizedMessage());
            }
        });
    }

    private void getUygulamalar() {
        progressBar.setVisibility(View.VISIBLE);

        Retrofit retrofit = RetroClient.getClient();
        RetroInterface retroInterface = retrofit.create(RetroInterface.class);
        Call<List<IdValueModel>> call = retroInterface.getUygulamalar(Constants.getAccessToken(getActivity()));

        call.enqueue(new Callback<List<IdValueModel>>() {
            @Override
            public void onResponse(Call<List<IdValueModel>> call, Response<List<IdValueModel>> response) {
                isUygulamaLoaded = true;
                if (isBakiyeLoaded) {
                    progressBar.setVisibility(View.GONE);
                }
                // As in getBakiye, isAdded is checked before every branch, including the error
                // paths.
                if (!isAdded()) {
                    return;
                }
                if (response != null) {
                    if (response.isSuccessful()) {
                        // The body is handed on as is.
                        addButtons(response.body());
                    } else if (response.errorBody() != null) {
                        onFailed(Constants.getErrorMsg(response));
                    } else {
                        onFailed(getString(R.string.err_unexpected));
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
     * Appends one image per item, in list order; views already in llButtons are kept, so each call
     * adds to them.
     */
    private void addButtons(List<IdValueModel> list) {
        for (IdValueModel model : list) {
            final ImageView ivUygulama = new ImageView(getActivity());

            // The image is chosen by a substring of VALUE: "Halı Saha" gives ic_halisaha, "Tenis
            // Kortu" gives ic_tenis, and anything else gives bg_bakiye.
            if (model.getVALUE().contains("Halı Saha")) {
                ivUygulama.setImageDrawable(getResources().getDrawable(R.drawable.ic_halisaha));
            } else if (model.getVALUE().contains("Tenis Kortu")) {
                ivUygulama.setImageResource(R.drawable.ic_tenis);
            } else {
                ivUygulama.setImageResource(R.drawable.bg_bakiye);
            }

            // Full width, with height and bottom margin taken from dimension resources and
            // truncated to whole pixels.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.imageview_height));
            params.setMargins(0, 0, 0, (int) getResources().getDimension(R.dimen.uygulama_margin));
            ivUygulama.setLayoutParams(params);
            ivUygulama.setScaleType(ImageView.ScaleType.CENTER_CROP);

            // The tag and view id carry the item's VALUE and ID to the click handler; the ID's
            // string form must parse as an int.
            ivUygulama.setTag(model.getVALUE());
            ivUygulama.setId(Integer.parseInt(model.getID() + ""));
            ivUygulama.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent rezervasyonIntent = new Intent(getActivity(), RezervationActivity.class);
                    // Adding 0L makes the extra a long, so the receiving activity has to read it
                    // as a long.
                    rezervasyonIntent.putExtra("id", ivUygulama.getId() + 0L);
                    rezervasyonIntent.putExtra("value", ivUygulama.getTag().toString());
                    startActivity(rezervasyonIntent);
                }
            });
            llButtons.addView(ivUygulama);
        }
    }

    private void onFailed(String errMsg) {
        if (!isAdded()) {
            return;
        }

        // Every error path hides the bar, even while the other request is still pending.
        progressBar.setVisibility(View.GONE);

        // A null or empty message only hides the bar.
        if (errMsg == null || errMsg.isEmpty()) {
            return;
        } else if (errMsg.equals("Unauthorized")) {
            Constants.clearUser(getActivity());
            startActivity(new Intent(getContext(), LoginActivity.class));
            getActivity().finish();
        } else {
            if (isAdded()) {
                Constants.showErrorToast(errMsg, getActivity());
            }
        }
    }
}
