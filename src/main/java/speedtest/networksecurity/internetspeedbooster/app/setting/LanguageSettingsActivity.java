/*
 * Screen that lists the supported languages and checks the current one. On creation it asks
 * LanguageHelper to settle the current language, copies the helper's name list into the adapter's
 * data and wires the list. Choosing a row saves that row's code, switches the application's locale
 * and moves on to MainActivity. Row positions index the helper's name, code and locale arrays
 * directly, so all three must be in the same order.
 */
package speedtest.networksecurity.internetspeedbooster.app.setting;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.fly.speedbooster.R;

import java.util.ArrayList;
import java.util.List;

import speedtest.networksecurity.internetspeedbooster.NetBoosterApp;
import speedtest.networksecurity.internetspeedbooster.app.BaseActivity;
import speedtest.networksecurity.internetspeedbooster.app.MainActivity;

public class LanguageSettingsActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private List<String> languages = new ArrayList<>();
    private LanguageAdapter adapter = new LanguageAdapter();
    private LayoutInflater inflater;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        super.setContentView( R.layout.activity_language_setting );
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        setupToolbar(toolbar);
        setTitle(R.string.languagesetting_title);
        toolbar.setNavigationIcon(R.drawable.back);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // initLanguages must run before setupListView because the adapter's getView uses the
        // inflater assigned there.
        initLanguages();
        setupListView();
    }

    private void initLanguages() {
        LanguageHelper.initLanguage();
        inflater = getLayoutInflater();
        languages.addAll( LanguageHelper.getLanguageNames() );
    }

    private void setupListView() {
        ListView listView = (ListView) findViewById( R.id.language_list );
        listView.setAdapter( adapter );
        listView.setVerticalFadingEdgeEnabled(true);
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        listView.setOnItemClickListener( this );
    }

    @Override
    public void onItemClick( AdapterView<?> parent, View view, int position, long id ) {
        // currentLanguage is set before notifyDataSetChanged so that the rebound rows check the
        // tapped entry.
        LanguageHelper.currentLanguage = LanguageHelper.getLanguageName( position );
        adapter.notifyDataSetChanged();
        SettingsPreferences.saveLanguage( NetBoosterApp.getInstance(), LanguageHelper.getCountryCode( position ) );
        // The locale is applied to the application's resources before MainActivity is started and
        // this screen finished, so the started screen loads its strings after the change.
        LanguageHelper.setLocale(NetBoosterApp.getInstance(), LanguageHelper.locales[position]);

        Intent intent = new Intent( this, MainActivity.class );
        startActivity(intent);
        finish();
    }

    public class LanguageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return languages.size();
        }

        @Override
        public Object getItem( int position ) {
            return languages.get( position );
        }

        @Override
        public long getItemId( int position ) {
            return position;
        }

        @Override
        public View getView( int position, View convertView, ViewGroup parent ) {
            ViewHolder vh;
            // Rows are recycled: a new row is inflated only when no old view is passed in, and its
            // ViewHolder is kept in the view's tag.
            if( convertView == null ) {
                convertView = inflater.inflate( R.layout.language_setting_item, parent, false );
                vh = new ViewHolder( convertView );
                convertView.setTag( vh );
            } else
                vh = (ViewHolder) convertView.getTag();

            String language = languages.get( position );

            vh.label.setText( language );
            // A row is checked when its name equals currentLanguage, ignoring case. With an empty
            // currentLanguage, row 0 is checked instead.
            boolean checked = (TextUtils.isEmpty( LanguageHelper.currentLanguage ) ?
                    LanguageHelper.getLanguageName( 0 ) : LanguageHelper.currentLanguage)
                    .equalsIgnoreCase( language );

            vh.checkBox.setChecked( checked );
            vh.label.setSelected( checked );

            return convertView;
        }

    }

    /**
     * Holds the label and check box of one row, so getView skips findViewById on recycled rows.
     */
    private static class ViewHolder {
        TextView label;
        CheckBox checkBox;

        ViewHolder( View view ) {
            label = (TextView) view.findViewById( R.id.language );
            checkBox = (CheckBox) view.findViewById( R.id.checkbox );
        }
    }

}
