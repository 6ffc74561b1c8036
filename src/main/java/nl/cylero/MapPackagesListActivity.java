/*
 * Builds a ListView whose MergeAdapter holds one inflated row per entry of LocationHelper.codes,
 * each made by createItem. A row's title is the code plus its download state, which showStatus
 * reads from PreferenceHelper under the lower-case code. A tap on a row still marked not
 * downloaded starts SKMapPackageDownloader, and its finish callback records the flag and relabels
 * that same TextView.
 */
package nl.cylero;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.commonsware.cwac.merge.MergeAdapter;
import com.skobbler.ngx.packages.SKMapPackageDownloader;

import nl.cylero.helpers.LocationHelper;
import nl.cylero.helpers.PreferenceHelper;

/**
 * Lists the map's offline packages, one per country of LocationHelper.codes. A tap on a package
 * that isn't downloaded yet has the map SDK download it, and its completion is recorded.
 */
public class MapPackagesListActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView listView = new ListView(this);
        setContentView(listView);

        getActionBar().setTitle("Offline kaarten");

        MergeAdapter adapter = new MergeAdapter();
        // Entries are Objects, so each is turned into its code with toString.
        for (Object code : LocationHelper.codes) {
            adapter.addView(createItem(code.toString()));
        }
        listView.setAdapter(adapter);
    }

    private View createItem(final String code) {
        View item = LayoutInflater.from(this).inflate(R.layout.listitem_main, null);
        final TextView text = (TextView) item.findViewById(R.id.txtTitle);
        ImageView image = (ImageView) item.findViewById(R.id.imageView);
        image.setImageDrawable(getResources().getDrawable(R.drawable.ic_offlinekaarten));
        // Labels the row from the stored flag at once, before any tap.
        showStatus(text, code);

        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A package already marked downloaded is not fetched again, so the tap does
                // nothing.
                if (!PreferenceHelper.hasDownloaded(MapPackagesListActivity.this, code.toLowerCase())) {
                    SKMapPackageDownloader.download(code, new SKMapPackageDownloader.DownloadListener() {
                        @Override
                        public void onDownloadFinished(String countryCode) {
                            // Stored under the lower-case code, as PreferenceHelper's keys are.
                            PreferenceHelper.setDownloaded(MapPackagesListActivity.this, countryCode.toLowerCase(), true);
                            // Relabels from the code the listener reports, for example "BE"
                            // becomes "BE - gedownload".
                            showStatus(text, countryCode);
                        }
                    });
                }
            }
        });
        return item;
    }

    private void showStatus(TextView text, String code) {
        boolean downloaded = PreferenceHelper.hasDownloaded(this, code.toLowerCase());
        text.setText(code + (downloaded ? " - gedownload" : " - niet gedownload"));
    }
}
