/*
 * Fetches a QR code from the server and counts down until it expires. When the view is created,
 * and on each refresh click, createPassword sends the access token through sifreOlustur. A
 * successful body gives the code text, which is rendered to a bitmap, and the expiry timestamp,
 * which startTimer turns into seconds for reverseTimer. When the countdown ends or a request
 * fails, the image becomes a blurred placeholder and the refresh button returns. An "Unauthorized"
 * error message clears the stored user and opens LoginActivity.
 */
package com.velrato.rtekampus.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.velrato.rtekampus.R;
import com.velrato.rtekampus.fabric.Answer;
import com.velrato.rtekampus.model.QRCodeModel;
import com.velrato.rtekampus.retrofit.RetroClient;
import com.velrato.rtekampus.retrofit.RetroInterface;
import com.velrato.rtekampus.utils.Constants;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import jp.wasabeef.glide.transformations.BlurTransformation;

import net.glxn.qrgen.android.QRCode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class QRFragment extends Fragment
{
    private TextView tvTimer;
    private ImageView ivQrCode;
    private Button btnRefresh;
    private ProgressBar progressBar;
    /**
     * Holds the most recently generated QR bitmap; each successful response replaces it.
     */
    Bitmap myBitmap;
    /**
     * The single running countdown. reverseTimer cancels it before creating a new one, so repeated
     * refreshes never leave two timers updating tvTimer.
     */
    private CountDownTimer timer;

    @Override
    public void onCreate( @Nullable Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );

    }

    @Nullable
    @Override
    public View onCreateView( LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState )
    {
        return inflater.inflate( R.layout.fragment_qr, container, false );
    }

    @Override
    public void onViewCreated( View view, @Nullable Bundle savedInstanceState )
    {
        super.onViewCreated( view, savedInstanceState );

        Answer.logContentView(getClass().getSimpleName());

        progressBar = view.findViewById( R.id.progressBar );
        tvTimer = view.findViewById( R.id.tv_timer );
        ivQrCode = view.findViewById( R.id.imageView );
        btnRefresh = view.findViewById( R.id.btn_refresh );

        btnRefresh.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View view )
            {
                createPassword();
            }
        } );

        // Requests a code at once, so the first QR appears without a click.
        createPassword();

    }

    /**
     * Shows the progress bar, then enqueues the request; the result arrives later on one of the
     * two callbacks.
     */
    private void createPassword()
    {
        RetroInterface ri = RetroClient.getClient().create( RetroInterface.class );

        progressBar.setVisibility( View.VISIBLE );
        ri.sifreOlustur( Constants.getAccessToken( getActivity() ) ).enqueue( new Callback<QRCodeModel>()
        {
            @Override
            public void onResponse( Call<QRCodeModel> call, Response<QRCodeModel> response )
            {
                progressBar.setVisibility( View.GONE );

                // getString below needs an attached fragment.
                if( !isAdded() )
                    return;

                if( response != null )
                {
                    if( response.isSuccessful() )
                    {
                        // The timer is started before the bitmap is set, and both values come from
                        // the same response body.
                        startTimer( response.body().getBitisTarihi() );

                        // Encodes the kod string into a bitmap at the QR library's default size.
                        myBitmap = QRCode.from( response.body().getKod() ).bitmap();
                        ivQrCode.setImageBitmap( myBitmap );
                    }
                    else
                    {
                        if( response.errorBody() != null )
                        {
                            // getErrorMsg turns the error body into a message; if that message is
                            // exactly "Unauthorized", onFailed logs the user out.
                            onFailed( Constants.getErrorMsg( response ) );
                        }
                        else
                        {
                            onFailed( getString( R.string.err_unexpected ) );
                        }
                    }
                }
                else
                {
                    onFailed( getString( R.string.err_unexpected ) );
                }
            }

            @Override
            public void onFailure( Call<QRCodeModel> call, Throwable t )
            {
                t.printStackTrace();

                // The prefix means a transport failure never equals "Unauthorized" and is never
                // empty, so it always ends in the toast branch.
                onFailed( "(onFailure) " + t.getLocalizedMessage() );
            }
        } );

    }

    /**
     * Returns early if the fragment is detached. A null or empty message only hides the progress
     * bar and leaves the rest of the view unchanged.
     */
    private void onFailed( String error )
    {
        if( !isAdded() )
            return;

        progressBar.setVisibility( View.GONE );

        if( error == null || error.isEmpty() )
        {
            return;
        }

        // Exact, case-sensitive match against the server's message.
        if( error.equals( "Unauthorized" ) )
        {
            Constants.clearUser( getActivity() );
            startActivity( new Intent( getContext(), LoginActivity.class ) );
            getActivity().finish();
        }
        else if( isAdded() )
        {
            Constants.showErrorToast( error, getActivity() );
            tvTimer.setVisibility( View.GONE );

            btnRefresh.setVisibility( View.VISIBLE );

            // The blurred placeholder replaces the last QR, so a failed refresh shows no stale
            // code.
            Glide.with( getActivity() ).load( R.drawable.ic_qr ).apply( RequestOptions.bitmapTransform( new BlurTransformation( 10 ) ) ).into( ivQrCode );
        }
    }

    /**
     * Parses the expiry as a zone-less local time in the device's default time zone. For example,
     * with expiry 12:00:30 and now 12:00:00.250, diff is 29750 ms, and integer division passes 29
     * seconds.
     */
    private void startTimer( String bitisTarihi )
    {
        tvTimer.setVisibility( View.VISIBLE );
        btnRefresh.setVisibility( View.GONE );

        try
        {
            SimpleDateFormat myFormat = new SimpleDateFormat( "yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH );

            Date date1 = myFormat.parse( bitisTarihi );
            Date date2 = new Date();

            long diff = date1.getTime() - date2.getTime();

            reverseTimer( diff / 1000 );
        }
        catch( ParseException e )
        {
            Constants.showLog( "catch" );
            e.printStackTrace();
        }

    }

    /**
     * Runs for (seconds + 1) seconds with one-second ticks; for example, 29 gives 30000 ms. If the
     * expiry has already passed, the duration is zero or negative, and CountDownTimer calls
     * onFinish straight away.
     */
    public void reverseTimer( Long seconds )
    {
        if( timer != null )
            timer.cancel();

        timer = new CountDownTimer( ( seconds + 1 ) * 1000, 1000 )
        {

            public void onTick( long millisUntilFinished )
            {
                if( !isAdded() )
                    return;

                // Only the seconds within the current minute are shown: 75000 ms left gives 75 s,
                // which displays as 15.
                int seconds = (int) ( millisUntilFinished / 1000 ) % 60;

                // Html.fromHtml applies the red font and the line break. The two-digit seconds
                // come first, followed by the refresh hint on the next line.
                tvTimer.setText( Html.fromHtml( " <font color='#cc0000'> " + String.format( "%02d", seconds ) + " " + getString( R.string.second ) + " </font>" + "  <br>" + getString( R.string.qr_code_refresh ) ) );
            }

            public void onFinish()
            {
                if( !isAdded() )
                    return;

                if( timer != null )
                    timer.cancel();

                tvTimer.setVisibility( View.GONE );

                btnRefresh.setVisibility( View.VISIBLE );

                // Same placeholder as the failure path, so an expired code can't be scanned and
                // the user has to refresh.
                Glide.with( getActivity() ).load( R.drawable.ic_qr ).apply( RequestOptions.bitmapTransform( new BlurTransformation( 10 ) ) ).into( ivQrCode );
            }
        }.start();
    }
}
