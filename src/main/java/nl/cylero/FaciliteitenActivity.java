/*
 * Shows the facilities of one Location passed in by the launching intent: its name becomes the
 * action bar title, and its facility text, followed by one HTML paragraph per Facility, is
 * rendered into a single TextView.
 */
package nl.cylero;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import nl.cylero.model.Facility;
import nl.cylero.model.Location;

public class FaciliteitenActivity extends Activity {
	
	private Location mLocation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_overnfn);
        
        Intent intent = getIntent();
        
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
            	// The launcher must put a Location under the "object" key, because the code below
            	// reads mLocation without checking for null.
            	mLocation = intent.getParcelableExtra("object");
            }
        }
        
        TextView txtContent = (TextView)findViewById(R.id.txtContent);
        
        getActionBar().setTitle(mLocation.Name);
        
        String content = mLocation.FacilitiesContent;

        // Each facility becomes a bold label with bulleted values; for example, label Wifi with
        // value Gratis appends <p><strong>Wifi</strong><br />* Gratis<br /></p>.
        if (mLocation.Facilities != null) {
        	for(Facility facility : mLocation.Facilities) {
        		content += "<p>";
        		content += "<strong>" + facility.Label + "</strong><br />";
        		
        		for(String faci : facility.Values) {
        			content += "* " + faci + "<br />";
        		}
        		
        		content += "</p>";
        	}
        }

    	txtContent.setText(Html.fromHtml(content));
    }
}
