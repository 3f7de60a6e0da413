// Stand-in for the br.liveo navigation drawer library (not served by any registry): only the members this app calls.
package br.liveo.navigationliveo;

import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.graphics.drawable.DrawerArrowDrawable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import br.liveo.interfaces.OnItemClickListener;
import br.liveo.model.HelpLiveo;

/**
 * Drawer activity: toolbar as the support action bar, header (photo, name, email), item list,
 * footer item, and the content container R.id.container. Subclasses fill it in onInt.
 */
public abstract class NavigationLiveo extends AppCompatActivity {
    public TextView userName, userEmail;
    public ImageView userPhoto;
    private DrawerLayout drawer;
    private Toolbar toolbar;
    private ListView list;
    private View footer;
    private OnItemClickListener listener;
    private List<HelpLiveo> items = new ArrayList<>();
    private int startPosition, checked = -1;

    public abstract void onInt(Bundle savedInstanceState);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nliveo_main);
        drawer = (DrawerLayout) findViewById(R.id.nliveo_drawer);
        toolbar = (Toolbar) findViewById(R.id.nliveo_toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(new DrawerArrowDrawable(toolbar.getContext()));
        toolbar.setNavigationContentDescription(R.string.nliveo_open);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDrawer();
            }
        });
        userName = (TextView) findViewById(R.id.nliveo_user_name);
        userEmail = (TextView) findViewById(R.id.nliveo_user_email);
        userPhoto = (ImageView) findViewById(R.id.nliveo_user_photo);
        footer = findViewById(R.id.nliveo_footer);
        list = (ListView) findViewById(R.id.nliveo_list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (items.get(position).separator)
                    return;
                listener.onItemClick(position);
                setCheckedItemNavigation(position, true);
                closeDrawer();
            }
        });
        onInt(savedInstanceState);
    }

    public NavigationLiveo with(OnItemClickListener listener) {
        this.listener = listener;
        return this;
    }

    public NavigationLiveo startingPosition(int position) {
        startPosition = position;
        return this;
    }

    public NavigationLiveo addAllHelpItem(List<HelpLiveo> help) {
        items = help;
        return this;
    }

    public NavigationLiveo footerItem(int title, int icon) {
        bind(footer, getString(title), icon);
        return this;
    }

    public NavigationLiveo setOnClickUser(View.OnClickListener l) {
        userPhoto.setOnClickListener(l);
        return this;
    }

    public NavigationLiveo setOnClickFooter(View.OnClickListener l) {
        footer.setOnClickListener(l);
        return this;
    }

    public void build() {
        adapter.notifyDataSetChanged();
        listener.onItemClick(startPosition);
        // The start item shows at once, so that an item clicked later in onCreate is the one that stands.
        getSupportFragmentManager().executePendingTransactions();
        setCheckedItemNavigation(startPosition, true);
    }

    public void setElevationToolBar(float elevation) {
        ViewCompat.setElevation(toolbar, elevation);
    }

    public void setCheckedItemNavigation(int position, boolean check) {
        if (check)
            checked = position;
        else if (checked == position)
            checked = -1;
        adapter.notifyDataSetChanged();
    }

    public void openDrawer() {
        drawer.openDrawer(GravityCompat.START, false);
    }

    public void closeDrawer() {
        drawer.closeDrawer(GravityCompat.START, false);
    }

    @Override
    public void onBackPressed() {
        if (drawer.isDrawerOpen(GravityCompat.START))
            closeDrawer();
        else
            super.onBackPressed();
    }

    private static void bind(View row, String title, int icon) {
        ((TextView) row.findViewById(R.id.nliveo_item_title)).setText(title);
        ((ImageView) row.findViewById(R.id.nliveo_item_icon)).setImageResource(icon);
    }

    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return items.get(position).separator ? 1 : 0;
        }

        @Override
        public boolean isEnabled(int position) {
            return !items.get(position).separator;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            HelpLiveo item = items.get(position);
            if (item.separator) {
                if (view == null) {
                    view = new View(parent.getContext());
                    view.setLayoutParams(new ListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
                    view.setBackgroundColor(0x1F000000);
                }
                return view;
            }
            if (view == null)
                view = getLayoutInflater().inflate(R.layout.nliveo_item, parent, false);
            bind(view, item.name, item.icon);
            view.setBackgroundColor(position == checked ? getResources().getColor(R.color.nliveo_checked) : 0);
            return view;
        }
    };
}
