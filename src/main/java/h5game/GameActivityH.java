/*
 * Loads the page path passed in the "assertPath" intent extra into the inherited web view and
 * makes that view the only child of the layout's web container. It exposes a script bridge named
 * "userObjInAdroid" whose goLogin and goHome calls close the activity. The web view is paused and
 * resumed along with the activity. The back image and the system back key both finish the
 * activity.
 */
package h5game;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baidu.mobads.AdView;

import leqi.app.child.edu.R;

public class GameActivityH extends BaseH5Activity {
    Handler jsHandler=new Handler();
    private String assertPath;
    private FrameLayout adContain;
    AdView _adView;
    private RelativeLayout _adViewBanner;
     @Override  
    protected void onResume() {  
        super.onResume();  
        myWebView.onResume();  
    }  
 
    @Override  
    protected void onPause() {  
       super.onPause();  
       myWebView.onPause();  
    }  
  
    @Override 
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gameviewh);
        assertPath= getIntent().getStringExtra("assertPath");
        myWebView.loadUrl(assertPath);
        bindEvt();
        adContain=this.findViewById(R.id.webId);
        // Loading starts before the web view is attached. Clearing the container first leaves the
        // web view as its only child.
        adContain.removeAllViews();
        adContain.addView(myWebView);
        
        ImageView game_back=findViewById(R.id.btn_game_back);
        game_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        
        _adViewBanner=findViewById(R.id.showAd);
        ActivityManagerUtlis.getInstance().addActivity(this);
    }
    
    
    private void bindEvt()
    {
    	    // Page script reaches these methods as userObjInAdroid.goLogin(), getLoginUid() and
    	    // goHome(). Both navigation calls simply finish the activity, and getLoginUid returns
    	    // the same fixed identifier on every call.
    	    myWebView.addJavascriptInterface(new Object(){
    	       	public void goLogin()
    	       	{
    	       		finish();
    	       	}
    	    	
    	    	public String getLoginUid()
    	    	{
    	    		return "Alex.Doe";
    	    	}
    	    	
    	    	public void goHome()
    	    	{
    	    		finish();
    	    	}
    	    }, "userObjInAdroid");
    }
    
    @Override
    public void onBackPressed() {
    	super.onBackPressed();
    	finish();
    }

   
}
