/*
 * Lists the job resources stored for the current job as tappable table rows, and opens a detail
 * screen for the row the user taps. On each resume the screen decides from the current job's
 * status whether it is read-only. It then reloads the resources from the JobResourceTable rows
 * that match the job id and rebuilds the table from that list, so the load must run before the
 * rebuild. Each row carries its JobResource as the view tag, and onDetailsSelect reads that tag to
 * fill the detail intent. When the screen is not read-only, the options menu offers adding a part
 * or viewing the total cost.
 */
package com.almezo.parts;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.almezo.app.R;
import com.almezo.app.db.DatabaseAssistant;
import com.almezo.app.objects.JobResource;
import com.almezo.helpers.Cursor;
import com.almezo.util.SharedInstance;
import com.almezo.util.Tools;

import java.util.ArrayList;

public class PartsLaborItems extends AppCompatActivity {
	static final String tag = "eService Parts Labor Items";
	/**
	 * Replaced on every resume by updateResourceTable. refreshTable reads it, and it is never null
	 * there because onResume always loads before it refreshes.
	 */
	private ArrayList<JobResource> resources;
	/**
	 * Set on each resume from the job status; when it is true, no options menu is shown.
	 */
	private Boolean readonly;
		
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.parts_partslaboritems);
    }
    
    @Override
    public void onResume() {
    	super.onResume();
    	SharedInstance.setmContext(PartsLaborItems.this);
    	// Only jobs in PRESIGN or START status are editable; every other status makes the screen
    	// read-only.
    	switch(SharedInstance.getCurrentJob().getStatus()) {
		case PRESIGN:
		case START:
			readonly = false;
			break;
		default:
			readonly = true;
			break;    	
		}
    	
    	// The data is reloaded and redrawn on every resume, so changes made on screens opened from
    	// here show up when the user comes back.
    	updateResourceTable();
        refreshTable();
    }
    
    /**
     * Builds one JobResource per cursor row whose jobID equals the current job id, keeping the
     * database order. An empty result leaves an empty list, and refreshTable shows that as a
     * single message row.
     */
    private void updateResourceTable() {
    	DatabaseAssistant database = new DatabaseAssistant();

    	if (resources == null) {
    		resources = new ArrayList<JobResource>();
    	}
	    resources.clear();
	    resources = new ArrayList<JobResource>();
    	
		Cursor cursor3 = database.query("JobResourceTable", "jobID == '" + SharedInstance.getCurrentJob().getId() + "'");

    	// An empty result skips the loop. moveToFirst positions on the first row, so the do-while
    	// reads that row before advancing.
    	if (cursor3.getCount() > 0 && cursor3.moveToFirst()) {
    		JobResource r;
    		
    		do {
    			r = new JobResource(cursor3);
    			resources.add(r);
        	} while (cursor3.moveToNext());
    	}
    	// Closed only after every row has been copied, because each JobResource is built from the
    	// cursor's current row.
    	cursor3.close();
    }
    
    /**
     * Rebuilds the table from resources. An empty list gives one message row; otherwise there is
     * one clickable row per resource, holding a text column weighted 0.95 and an arrow image
     * weighted 0.05.
     */
    private void refreshTable() {
		// Get the TableLayout
    	TableLayout tl = (TableLayout)findViewById(R.id.PartsLaborItemsTable);
    	int i = 0;
	    LinearLayout l;
	    LinearLayout textl;
	    TableRow r;
	    TableRow.LayoutParams p;
	    TextView textMessage;
	    
    	// Clearing first stops rows from piling up, since this runs on every resume.
    	tl.removeAllViews();
    	
    	if (resources.size() == 0) {
			// Empty list row
			r = new TableRow(PartsLaborItems.this);
			p = new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
			// The 2 dp margin is converted to pixels so the row spacing is the same on different
			// screen densities.
			p.topMargin = Tools.convertDPToInt(PartsLaborItems.this, 2);
			p.bottomMargin = p.topMargin;
			r.setLayoutParams(p);
			r.setBackgroundColor(Color.parseColor("#333300"));    		
			
				// Message Cell
				l = new LinearLayout(PartsLaborItems.this);
				l.setOrientation(LinearLayout.HORIZONTAL);
				l.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
				l.setBackgroundColor(Color.parseColor("#FFFFFF"));
				l.setPadding(0, 12, 0, 12);			
				
					textMessage = new TextView(PartsLaborItems.this);
					p = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
					p.weight = 0.95f;
					textMessage.setLayoutParams(p);
					textMessage.setText(getApplicationContext().getString(R.string.NoResourcesFound));
					textMessage.setTextSize(SharedInstance.getFontFloat());
					textMessage.setTextColor(Color.parseColor("#000000"));
					
					// Add message
					l.addView(textMessage);
				
				r.addView(l);
				
			tl.addView(r);
    	} else {
			for (JobResource resource: resources) {
				// Heading
				r = new TableRow(PartsLaborItems.this);
				p = new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
				p.topMargin = Tools.convertDPToInt(PartsLaborItems.this, 2);
				p.bottomMargin = p.topMargin;
				r.setLayoutParams(p);
				r.setBackgroundColor(Color.parseColor("#333300"));
				// Every row except the last gets 1 pixel of bottom padding. This leaves a thin
				// strip of the row's dark background below the white cell, which acts as a
				// divider.
				if (i != resources.size() - 1) {
					r.setPadding(0, 0, 0, 1);
				}
				r.setClickable(true);
				r.setOnClickListener(new View.OnClickListener() {
					    public void onClick(View v) {
					    	onDetailsSelect(v);
					    }
				});			
				// onDetailsSelect reads this tag to find the resource for the tapped row.
				r.setTag(resource);		
	
					// Heading Cell
					l = new LinearLayout(PartsLaborItems.this);
					l.setOrientation(LinearLayout.HORIZONTAL);
					l.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
					l.setBackgroundColor(Color.parseColor("#FFFFFF"));
					l.setPadding(0, 12, 0, 12);			
					
						textl = new LinearLayout(PartsLaborItems.this);
						textl.setOrientation(LinearLayout.VERTICAL);
						p = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
						p.weight = 0.95f;
						textl.setLayoutParams(p);
						textl.setBackgroundColor(Color.parseColor("#FFFFFF"));
						textl.setPadding(0, 12, 0, 12);					
							
						// Update job specific data
						String id = String.valueOf(resource.getResourceID());
						if (resource.getDescription() != null) {
							id = id + " " + resource.getDescription();
						}			 
			    		// In portrait the label is cut to its first 20 characters; in other
			    		// orientations only the 40-character cap below applies. A 30-character
			    		// label stays whole in landscape but shows only its first 20 characters in
			    		// portrait.
			    		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT && id.length() > 20) {
			    			id = id.substring(0, 20);
			    		}
			    		if (id.length() > 40) {
			    			id = id.substring(0, 40);
			    		}
						
						// Two decimals in the default locale, so a quantity of 1.5 shows as 1.50.
						String quantity = String.format("%.02f", resource.getQuantity());
						
						// Id
						TextView idt = new TextView(PartsLaborItems.this);
						p = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
						p.weight = 0.95f;
						idt.setLayoutParams(p);
						idt.setText(id);
						idt.setTextSize(SharedInstance.getFontFloat());
						idt.setTextColor(Color.parseColor("#000000"));
						
						// Quantity
						TextView quantityt = new TextView(PartsLaborItems.this);
						p = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
						p.weight = 0.95f;
						quantityt.setLayoutParams(p);
						quantityt.setText(quantity == null ? "" : "Quantity: " + quantity);
						// The quantity line is drawn 4 units smaller than the shared base font
						// size.
						quantityt.setTextSize(SharedInstance.getFontFloat()-4.0f);
						quantityt.setTextColor(Color.parseColor("#000000"));
						
						// Add Labels
						textl.addView(idt);
						textl.addView(quantityt);
		
					
					ImageView arrow;
					
					// Arrow
					arrow = new ImageView(PartsLaborItems.this);
					p = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.FILL_PARENT);
					p.weight = 0.05f;
					arrow.setLayoutParams(p);
					arrow.setImageResource(R.drawable.listarrow);
											
					l.addView(textl);
					l.addView(arrow);
				
				r.addView(l);
				
				tl.addView(r);
				i++;
			}
    	}
    	tl.setStretchAllColumns(true);
    }
    
    
	/**
	 * Takes the JobResource from the tapped row's tag and passes its fields to Details as extras.
	 * The id and description are added only when they are non-null; the rate, quantity and tax
	 * rate are always added. The readonly extra is always true, whatever this screen's own
	 * readonly value is.
	 */
	public void onDetailsSelect(View view) {
		JobResource resource = (JobResource)view.getTag();

		Intent intScreen = new Intent(getApplicationContext(), Details.class);

		if (resource.getResourceID() != null) {
			intScreen.putExtra("resourceID", resource.getResourceID());
		}

		if (resource.getDescription() != null) {
			intScreen.putExtra("description", resource.getDescription());
		}

		intScreen.putExtra("chargeOutRate", resource.getChargeOutRate());
		intScreen.putExtra("quantity", resource.getQuantity());
		intScreen.putExtra("taxRate", resource.getTaxRate());
		intScreen.putExtra("readonly", true);

		startActivity(intScreen);
	}
    
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false keeps the menu from being shown for read-only jobs.
		if (readonly) {
			return false;
		}
		
		super.onCreateOptionsMenu(menu);

		CreateMenu(menu);

		return true;
	}

	/**
	 * MenuChoice matches on these item ids: 0 opens part entry and 1 opens the total cost screen.
	 */
	private void CreateMenu(Menu menu) {
		menu.add(0, 0, 0, "Add Part");
		menu.add(0, 1, 1, "Total Cost");
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return MenuChoice(item);
	}

	private boolean MenuChoice(MenuItem item) {
		switch (item.getItemId()) {
		case 0:
			Intent intScreen = new Intent(getApplicationContext(), PartsLaborGroups.class);
			startActivity(intScreen);		
			
			return true;
		case 1:
			Intent intScreen2 = new Intent(getApplicationContext(), TotalCost.class);
			startActivity(intScreen2);

			return true;
		}

		// For any other id it returns false, so the item is left to default handling.
		return false;
	}
}
