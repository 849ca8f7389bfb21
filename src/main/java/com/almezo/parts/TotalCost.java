/*
 * Shows the current job's subtotal, tax total and grand total. Each is formatted to two decimals,
 * and every label and value uses the shared font size. The totals are read on every resume, so
 * they are current each time the screen comes back to the front.
 */
package com.almezo.parts;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.almezo.app.R;
import com.almezo.app.objects.Job;
import com.almezo.util.SharedInstance;

public class TotalCost extends AppCompatActivity {
	static final String tag = "eService Parts Total Cost";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.parts_totalcost);
	}

	@Override
	public void onResume() {		
		super.onResume();
		SharedInstance.setmContext(TotalCost.this);
		
		// Update data
		Job job = SharedInstance.getCurrentJob();
		
		// Job totals
		float subAmount = job.totalCostForJob();
		float taxTotal = job.totalTaxForJob();
		float totalCost = job.grandTotalForJob();
				
		// Update controls
		TextView textSubAmountTitle = (TextView) findViewById(R.id.TotalPartsSubAmountTitle);
		TextView textTaxTotalTitle = (TextView) findViewById(R.id.TotalPartsTaxTotalTitle);
		TextView textTotalCostTitle = (TextView) findViewById(R.id.TotalPartsTotalCostTitle);
		TextView textSubAmount = (TextView) findViewById(R.id.TotalPartsSubAmount);
		TextView textTaxTotal = (TextView) findViewById(R.id.TotalPartsTaxTotal);
		TextView textTotalCost = (TextView) findViewById(R.id.TotalPartsTotalCostText);

		textSubAmountTitle.setTextSize(SharedInstance.getFontFloat());
		textTaxTotalTitle.setTextSize(SharedInstance.getFontFloat());
		textTotalCostTitle.setTextSize(SharedInstance.getFontFloat());
		
		textSubAmount.setTextSize(SharedInstance.getFontFloat());
		// "%.02f" rounds to two decimals in the default locale, so a value of 12.5 shows as 12.50.
		textSubAmount.setText(String.format("%.02f", subAmount));
		
		textTaxTotal.setTextSize(SharedInstance.getFontFloat());
		textTaxTotal.setText(String.format("%.02f", taxTotal));
		
		textTotalCost.setTextSize(SharedInstance.getFontFloat());
		textTotalCost.setText(String.format("%.02f", totalCost));
	}
}
