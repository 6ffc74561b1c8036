/*
 * Shows a membership page: fixed HTML text from resources with clickable links, and a button that
 * logs an analytics event and opens the signup page in a browser. A screen view is reported once
 * each time the activity is created.
 */
package nl.cylero;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class LidWordenActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_lidworden);
        
        TextView txtContent = (TextView)findViewById(R.id.txtContent);
        
        getActionBar().setTitle("Lid worden");
        
    	txtContent.setText(Html.fromHtml(getResources().getString(R.string.lid_worden)));
    	// Without this movement method, links in the HTML string render but do not respond to
    	// taps.
    	txtContent.setMovementMethod(LinkMovementMethod.getInstance());
    	
    	Button btnSubmit = (Button)findViewById(R.id.btnSubmit);

    	btnSubmit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	AnalyticsUtils.sendEventGA(LidWordenActivity.this, "Lid worden", "Klik", "Word lid van de vereniging");

            	String url = "http://www.vereniging.example/lid-worden/aanmelden/?utm_source=app&utm_medium=mobile&utm_campaign=app-lid-worden";
            	// ACTION_VIEW with an http URI lets the system choose the app that opens the page.
            	Intent i = new Intent(Intent.ACTION_VIEW);
            	i.setData(Uri.parse(url));
            				
            	startActivity(i);
            }
    	});
    	
    	AnalyticsUtils.sendScreenViewGA(this, "Lid worden");
    }
}
