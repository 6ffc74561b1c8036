/*
 * Shows the about screen: it sets the action bar title, renders the over_nfn string resource as
 * HTML in a TextView and reports the screen view to analytics.
 */
package nl.cylero;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

public class OverNFNActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_overnfn);

        TextView txtContent = (TextView) findViewById(R.id.txtContent);
        getActionBar().setTitle("Over NFN");

        txtContent.setText(Html.fromHtml(this.getResources().getString(R.string.over_nfn)));

        AnalyticsUtils.sendScreenViewGA(this, "Over NFN");
    }
}
