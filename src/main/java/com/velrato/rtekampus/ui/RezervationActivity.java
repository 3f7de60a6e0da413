/*
 * Lists reservation slots for one salon of an application on a chosen date. onCreate reads the
 * application id and title from the intent, sets today's date, and calls getSalonList. Filling the
 * spinner selects its first entry, and that selection triggers getSalonDetails for the salon and
 * the date string stored in the date view's tag. Choosing another salon or date repeats the
 * details request. The response either shows a closed notice or goes to setAdapter, which builds
 * the RezervationAdapter once and updates it afterwards. The date view keeps two forms: its text
 * for display and the adapter, and its tag for the server.
 */
package com.velrato.rtekampus.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.fastaccess.datetimepicker.DatePickerFragmentDialog;
import com.fastaccess.datetimepicker.callback.DatePickerCallback;
import com.velrato.rtekampus.R;
import com.velrato.rtekampus.adapter.RezervationAdapter;
import com.velrato.rtekampus.fabric.Answer;
import com.velrato.rtekampus.helpers.DateHelper;
import com.velrato.rtekampus.model.RezervationModel;
import com.velrato.rtekampus.model.SalonDetailsModel;
import com.velrato.rtekampus.model.SalonModel;
import com.velrato.rtekampus.retrofit.RetroClient;
import com.velrato.rtekampus.retrofit.RetroInterface;
import com.velrato.rtekampus.utils.Constants;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class RezervationActivity extends AppCompatActivity implements DatePickerCallback
{
    /**
     * Application id from the "id" extra, 0 when the extra is absent; it is passed unchanged to
     * both requests and the adapter.
     */
    private Long uygulamaId;
    private RetroInterface retroInterface;
    private Spinner spSalon;
    private TextView spDate, tvNotFound;
    private ProgressBar progressBar;
    /**
     * Set only by a successful list response. onDateSet checks it before use, while the spinner
     * listener relies on it being set before the spinner gets an adapter, which the list response
     * guarantees.
     */
    private List<SalonModel> sahaModelList;
    private ListView mListView;
    private RezervationAdapter adapter;

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_reservation );

        Answer.logContentView(getClass().getSimpleName());

        uygulamaId = getIntent().getLongExtra("id", 0);

        getSupportActionBar().setDisplayHomeAsUpEnabled( true );
        getSupportActionBar().setTitle( getIntent().getStringExtra( "value" ) + " " + getString( R.string.reservation ) );

        retroInterface = RetroClient.getClient().create( RetroInterface.class );

        progressBar = findViewById( R.id.progressBar );
        spSalon = findViewById( R.id.sp_salon );
        spSalon.setOnItemSelectedListener( new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected( AdapterView<?> adapterView, View view, int i, long l )
            {
                // The spinner position indexes sahaModelList directly, because the spinner's
                // adapter was built from that same list.
                getSalonDetails( sahaModelList.get( spSalon.getSelectedItemPosition() ) );
            }

            @Override
            public void onNothingSelected( AdapterView<?> adapterView )
            {

            }
        } );

        spDate = findViewById( R.id.sp_date );

        // The display form uses an abbreviated month name. The server form is day.month.year
        // separated by dots, and only the tag carries it.
        SimpleDateFormat dateFormat = new SimpleDateFormat( "dd MMM yyyy" );
        SimpleDateFormat serverDateFormat = new SimpleDateFormat( "dd.MM.yyyy" );

        spDate.setText( dateFormat.format( new Date() ) );
        // getSalonDetails reads this tag, so it has to be set before getSalonList can cause the
        // first selection.
        spDate.setTag( serverDateFormat.format( new Date() ) );
        spDate.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View view )
            {
                // The chosen date comes back through onDateSet, the DatePickerCallback method this
                // activity implements.
                DatePickerFragmentDialog.newInstance().show( getSupportFragmentManager(), "DatePickerFragmentDialog" );
            }
        } );

        tvNotFound = findViewById( R.id.tv_not_found );
        mListView = findViewById( R.id.lv_salon );

        getSalonList();
    }

    private void getSalonList()
    {
        // Only the details response, onFailed or an empty salon list hides this. The list response
        // leaves it visible until the details arrive.
        progressBar.setVisibility( View.VISIBLE );
        retroInterface.getSalonList( Constants.getAccessToken( this ),uygulamaId ).enqueue( new retrofit2.Callback<List<SalonModel>>()
        {
            @Override
            public void onResponse( Call<List<SalonModel>> call, Response<List<SalonModel>> response )
            {
                if( response != null )
                {
                    if( response.isSuccessful() )
                    {
                        sahaModelList = response.body();
                        // A local ArrayAdapter for the spinner, separate from the
                        // RezervationAdapter field; each entry is shown through SalonModel's
                        // toString.
                        ArrayAdapter<SalonModel> adapter = new ArrayAdapter<SalonModel>( RezervationActivity.this, R.layout.item_spinner, sahaModelList );
                        spSalon.setAdapter( adapter );
                        // An empty list selects nothing, so no details request follows.
                        if( sahaModelList.isEmpty() )
                        {
                            progressBar.setVisibility( View.GONE );
                            tvNotFound.setVisibility( View.VISIBLE );
                        }
                    }
                    else
                    {
                        if( response.errorBody() != null )
                        {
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
            public void onFailure( Call<List<SalonModel>> call, Throwable t )
            {
                t.printStackTrace();

                onFailed( "(onFailure) " + t.getLocalizedMessage() );
            }
        } );
    }

    private void getSalonDetails( SalonModel salonModel )
    {
        // Sends the salon id and the server-format date from the tag. This method never shows the
        // progress bar itself. Its response hides the bar that getSalonList showed, so later
        // reloads run without a visible indicator.
        retroInterface.getSalonDetails( Constants.getAccessToken( this ),uygulamaId, salonModel.getId(), spDate.getTag().toString() ).enqueue( new retrofit2.Callback<RezervationModel>()
        {
            @Override
            public void onResponse( Call<RezervationModel> call, Response<RezervationModel> response )
            {
                progressBar.setVisibility( View.GONE );
                if( response != null )
                {
                    if( response.isSuccessful() )
                    {
                        // When getHaftaAcikMi is false, the closed notice replaces the list and
                        // the slot list is not passed on.
                        if( response.body().getHaftaAcikMi() )
                        {
                            setAdapter( response.body().getInteraktifRezervasyonDurumuListe(), salonModel );
                        }
                        else
                        {
                            tvNotFound.setText( R.string.closed_reservation );
                            tvNotFound.setVisibility( View.VISIBLE );
                            mListView.setVisibility( View.GONE );
                        }

                    }
                    else
                    {
                        if( response.errorBody() != null )
                        {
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
            public void onFailure( Call<RezervationModel> call, Throwable t )
            {
                t.printStackTrace();

                onFailed( "(onFailure) " + t.getLocalizedMessage() );
            }
        } );
    }

    /**
     * A null or empty list shows tvNotFound instead of the ListView. The adapter is created on the
     * first call; later calls reuse it through setParams and notifyDataSetChanged, so the ListView
     * keeps the same adapter. The adapter gets the display date text, not the server tag.
     */
    private void setAdapter( List<SalonDetailsModel> arrayList, SalonModel salonModel )
    {
        if( arrayList != null && arrayList.size() > 0 )
        {
            mListView.setVisibility( View.VISIBLE );
            tvNotFound.setVisibility( View.GONE );
        }
        else
        {
            tvNotFound.setVisibility( View.VISIBLE );
            mListView.setVisibility( View.GONE );
        }

        if( adapter == null )
        {
            adapter = new RezervationAdapter( this, arrayList, uygulamaId, salonModel, spDate.getText().toString() );
            mListView.setAdapter( adapter );
        }
        else
        {
            adapter.setParams( arrayList, uygulamaId, salonModel, spDate.getText().toString() );
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Mirrors the fragment's handler: a null or empty message only hides the progress bar, and the
     * "(onFailure) " prefix never matches "Unauthorized".
     */
    private void onFailed( String error )
    {
        progressBar.setVisibility( View.GONE );

        if( error == null || error.isEmpty() )
            return;

        if( error.equals( "Unauthorized" ) )
        {
            Constants.clearUser( this );
            startActivity( new Intent( this, LoginActivity.class ) );
            // Finishing means Back from the login screen does not return to this protected screen.
            finish();
        }
        else
        {
            Constants.showErrorToast( error, this );
        }
    }

    @Override
    public boolean onSupportNavigateUp()
    {
        // Makes the toolbar's up arrow behave like the back button.
        onBackPressed();
        return true;
    }

    @Override
    public void onDateSet( long milliseconds )
    {
        // DateHelper provides both forms from the picked milliseconds, keeping the text and the
        // tag in step.
        spDate.setText( DateHelper.getDateOnly( milliseconds ) );
        spDate.setTag( DateHelper.getDefaultDateOnly( milliseconds ) );

        // The reload runs only once salons have loaded and at least one exists. Otherwise the new
        // tag is used when a salon is first selected.
        if( sahaModelList != null && sahaModelList.size() > 0 )
        {
            getSalonDetails( sahaModelList.get( spSalon.getSelectedItemPosition() ) );
        }

    }
}
