/*
 * Lets the user write a short text, either by typing it or by picking a preset from a list, and
 * returns it to the caller. Launch extras give the maximum length ("strLength") and the starting
 * text ("txt"). The edit box enforces that length, and a counter shows current/max after each
 * change. Confirm returns the text under "data" with RESULT_OK, and the back image finishes
 * without a result.
 */
package com.sy.momopet.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sy.pet.adapter.listViewAdapter;
import com.sy.pet.util.Common;

import java.util.List;

public class SelectEidtTXT extends Activity implements View.OnClickListener{

	TextView Confirm;
	EditText txtEidt;
	TextView txtlen;
	
	int length;
	
	String txt;
	
	private List<String> _valueList;
	
	ImageView petback;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_txt);
		Bundle extras = this.getIntent().getExtras();
		// getExtras() must not be null; a missing "strLength" reads as 0, which makes the length
		// filter refuse every character.
		length = extras.getInt("strLength");
		txt = extras.getString("txt");
		initview();
	}

	private void initview() {
		txtlen = findViewById(R.id.txtlen);
		// setText below runs before the watcher is attached, so the counter reads "0/length" until
		// the first edit, e.g. "0/10" with txt "abc".
		txtlen.setText("0/" + length);
		txtEidt = findViewById(R.id.txtEidt);
		txtEidt.setText(txt);
		// The filter is set after the starting text, so that text is not cut; later edits and
		// preset picks are held to length.
		txtEidt.setFilters(new InputFilter[] {
				new InputFilter.LengthFilter(length) });
		txtEidt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				txtlen.setText(s.length() + "/" + length);
			}
		});
		Confirm = findViewById(R.id.Confirm);
		Confirm.setOnClickListener(this);
		petback = findViewById(R.id.petback);
		petback.setOnClickListener(this);
		
		ListView LV = findViewById(R.id.LV);
		// Presets come from the shared Common.txtresource list; list positions map straight onto
		// its indexes.
		_valueList = Common.txtresource.getValueList();

		listViewAdapter adapter = new listViewAdapter(this,_valueList);
		LV.setAdapter(adapter);
		setListener(LV);
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.select_txt, menu);
		return true;
	}
	
	private void setListener(ListView listview){
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A pick replaces the whole text, and afterTextChanged then refreshes the counter.
				txtEidt.setText(_valueList.get(position));
			}
		});
	}


	private void finishTXT(){
		Intent result = new Intent();
		result.putExtra("data", txtEidt.getText().toString());
		setResult(RESULT_OK, result);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.petback:
			// No setResult is called here, so the caller sees RESULT_CANCELED and no "data".
			finish();
			break;
		case R.id.Confirm:
			finishTXT();
			break;
		default:
			break;
		}

	}
}
