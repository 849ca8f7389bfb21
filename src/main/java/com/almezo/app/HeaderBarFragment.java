/*
 * Shows a page title as either an image or text, and on each resume tints the host action bar and
 * this header from the reseller config colours. onResume also clears the pending idle and pending
 * shutdown state held in SharedInstance. The title views are looked up in onActivityCreated, so
 * both setPageTitle overloads depend on that having run first.
 */
package com.almezo.app;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.almezo.util.SharedInstance;
import com.almezo.util.TableObjects.ResellerAppConfigTableObject;
import com.almezo.util.Tools;

import java.util.Locale;

public class HeaderBarFragment extends Fragment {
	ImageView pageTitleImage;
	TextView pageTitleText;
	
	@Override
	public void onResume() {
		super.onResume();
		
		SharedInstance.resetPendingIdleShutdown();
		SharedInstance.clearPendingShutdown();
		
		ResellerAppConfigTableObject obj = SharedInstance.getResellerAppConfig();
		if(obj != null) {
			// A colour of 0 counts as unset, so the action bar keeps its theme styling.
			if(obj.getColour1() != 0) {
				// this controls the background colour and the colour of the title text of the action bar
				AppCompatActivity activity = (AppCompatActivity) getActivity();
				if (activity != null) {
					ActionBar actionBar = activity.getSupportActionBar();
					if (actionBar != null) {
						actionBar.setBackgroundDrawable(new ColorDrawable(obj.getColour1()));
						
						// Only clearly dark or clearly light colours change the title and overflow
						// icon. Brightness values from 126 to 184 fall into neither branch and
						// leave them as they were.
						if(Tools.colorBrightness(obj.getColour1()) <= 125) {
							// Masking drops the alpha byte: Color.WHITE is 0xFFFFFFFF, which
							// becomes 0xFFFFFF and is formatted as "#FFFFFF". Black formats the
							// same way as "#000000".
							actionBar.setTitle(Html.fromHtml("<font color=\"" + String.format(Locale.US, "#%06X", (0xFFFFFF & Color.WHITE)) + "\">American Supervisor</font>"));
							Tools.setOverflowButtonColor(getActivity(), Color.WHITE);
						}else if(Tools.colorBrightness(obj.getColour1()) >= 185) {
							actionBar.setTitle(Html.fromHtml("<font color=\"" + String.format(Locale.US, "#%06X", (0xFFFFFF & Color.BLACK)) + "\">American Supervisor</font>"));
							Tools.setOverflowButtonColor(getActivity(), Color.BLACK);
						}
					}
				}
			}
			
			if(obj.getColour2() != 0) {
				// this controls the background colour and the colour of the page title text of the header bar fragment
				RelativeLayout vw = (RelativeLayout) getView().findViewById(R.id.headerBarFragment);
				vw.setBackgroundColor(obj.getColour2());
				
				// The title is found through the activity rather than this fragment's view, using
				// the same id as pageTitleText.
				TextView tv = (TextView) getActivity().findViewById(R.id.pageTitleText);
				if(Tools.colorBrightness(obj.getColour2()) <= 125) {
					tv.setTextColor(Color.WHITE);
				}else if(Tools.colorBrightness(obj.getColour2()) >= 185) {
					tv.setTextColor(Color.BLACK);
				}
			}
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState) {
		return inflater.inflate(R.layout.header_bar_fragment, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Both title views are looked up in the activity's view hierarchy, so they are null until
		// this method has run.
		pageTitleImage = (ImageView)getActivity().findViewById(R.id.pageTitleImage);
		pageTitleText = (TextView)getActivity().findViewById(R.id.pageTitleText);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	/**
	 * When isImage is true, x is a drawable id; otherwise x is a string resource id passed to
	 * setText(int).
	 */
	public void setPageTitle(int x,boolean isImage) {
		if(isImage) {
			if(x != -1) {
				pageTitleImage.setImageResource(x);
				pageTitleImage.setVisibility(View.VISIBLE);
			}else {
				pageTitleImage.setVisibility(View.INVISIBLE);
			}
			pageTitleImage.setVisibility(View.VISIBLE);
			pageTitleText.setVisibility(View.GONE);
		}else {
			pageTitleText.setText(x);
			pageTitleText.setVisibility(View.VISIBLE);
			pageTitleImage.setVisibility(View.GONE);
		}
	}
	
	/**
	 * This overload takes an already built string, such as a title after placeholder replacement.
	 */
	public void setPageTitle(String x) {
		pageTitleText.setText(x);
		pageTitleText.setVisibility(View.VISIBLE);
		pageTitleImage.setVisibility(View.GONE);
	}
}
