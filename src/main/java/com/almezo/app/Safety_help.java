/*
 * Safety help screen whose one control switches the shared safety configuration's test mode on and
 * off. onCreate sets the scroll padding in dp, registers this activity with SharedInstance, wires
 * the toggle and sets its label from the current mode. onResume registers the activity again so
 * SharedInstance points at it after returning from another screen.
 */
package com.almezo.app;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.almezo.util.SharedInstance;
import com.almezo.util.TableObjects.SafetyConfig;
import com.almezo.util.Tools;

public class Safety_help extends AppCompatActivity {
	
	private Context myCtx;
	
	// Identifier for the page title of this activity
	static final int PAGETITLE_RESOURCE = R.string.SETTINGS;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_safety_help);
        myCtx = this;
        ScrollView scroll = (ScrollView)this.findViewById(R.id.scrolllayout);
        // Padding is given in dp and converted to pixels for the device's density: 5 on the sides,
        // 10 on top and 0 at the bottom.
        scroll.setPadding(Tools.convertDPToInt(myCtx, 5), Tools.convertDPToInt(myCtx, 10),
                Tools.convertDPToInt(myCtx, 5),Tools.convertDPToInt(myCtx, 0));

        LinearLayout lay = (LinearLayout)this.findViewById(R.id.scrolllayoutchild);
        lay.setPadding(Tools.convertDPToInt(myCtx, 5), Tools.convertDPToInt(myCtx, 0),
                Tools.convertDPToInt(myCtx, 5),Tools.convertDPToInt(myCtx, 0));



		SharedInstance.setmContext(this);
		SharedInstance.setCurrentContext(this);
		SharedInstance.setCurrentActivity(this);

		final Button testButton = findViewById(R.id.testbtn);
        testButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
	            SafetyConfig config = SharedInstance.getSafetyConfig();
	            // Flips the flag and saves it, then reads the mode back through SharedInstance to
	            // choose the label and the toast.
	            config.setTestMode(!config.isTestMode());
	            config.save();

	            if (SharedInstance.getSafetyConfig().isTestMode()) {
		            testButton.setText(getString(R.string.safety_testbtn_disable));
		            Toast.makeText(Safety_help.this, getString(R.string.safety_testbtn_enable_toast), Toast.LENGTH_LONG).show();
	            } else {
		            testButton.setText(getString(R.string.safety_testbtn_enable));
		            Toast.makeText(Safety_help.this, getString(R.string.safety_testbtn_disable_toast), Toast.LENGTH_LONG).show();
	            }
            }
        });

        // The label names the action the button will take: disable while test mode is on, enable
        // while it is off.
        if (SharedInstance.getSafetyConfig().isTestMode()) {
            testButton.setText(getString(R.string.safety_testbtn_disable));
        } else {
            testButton.setText(getString(R.string.safety_testbtn_enable));
        }
	}

	@Override
	public void onResume() {
		super.onResume();

		SharedInstance.setmContext(this);
		SharedInstance.setCurrentContext(this);
		SharedInstance.setCurrentActivity(this);
	}
}
