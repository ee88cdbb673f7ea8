/*
 * Lets the user pick a city and always ends through returnCity. returnCity sets RESULT_OK with the
 * name in "cityName" and finishes. A list header holds the current city and a grid of hot cities,
 * loaded once in onCreate. The list body shows cities found by name, requested again each time the
 * search text changes. Both requests report to mHandler, which fills hotCities for message 1 or
 * foundCities for message 2 from the same JSON shape.
 */
package com.dorrivik.rentfriendteam;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solronix.rentfriend.utils.NetworkUtil;
import com.solronix.rentfriend.utils.SolroNixUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Picks the city of the home list (request 1314): the current city, a hot city, or a city found
 * by name. It always returns "cityName"; leaving without a choice returns the incoming "city".
 */
public class CityListActivity extends Activity implements OnClickListener {
	private String currentCity;
	private List<String> hotCities = new ArrayList<String>();
	private List<String> foundCities = new ArrayList<String>();
	private ArrayAdapter<String> hotAdapter, foundAdapter;
	private ListView lvCity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.city_list);
		currentCity = getIntent().getStringExtra("city");
		// A missing "city" extra becomes empty. The header then shows a location failure, and
		// leaving returns the empty name as-is.
		if (currentCity == null) {
			currentCity = "";
		}
		lvCity = (ListView) findViewById(R.id.city_list);
		View head = getLayoutInflater().inflate(R.layout.city_list_head_hot, lvCity, false);
		((TextView) head.findViewById(R.id.tv_curr_city))
				.setText(currentCity.equals("") ? "定位失败" : currentCity);
		head.findViewById(R.id.layout_default_city).setOnClickListener(this);
		GridView gvHot = (GridView) head.findViewById(R.id.city_hot_gv);
		hotAdapter = new ArrayAdapter<String>(this, R.layout.hot_city_list_item, R.id.hot_city,
				hotCities);
		gvHot.setAdapter(hotAdapter);
		gvHot.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The grid is its own adapter view, so its positions index hotCities directly with
				// no header offset.
				returnCity(hotCities.get(position));
			}
		});
		lvCity.addHeaderView(head);
		foundAdapter = new ArrayAdapter<String>(this, R.layout.city_list_item, R.id.name,
				foundCities);
		lvCity.setAdapter(foundAdapter);
		lvCity.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The header takes the first positions.
				int index = position - lvCity.getHeaderViewsCount();
				// With one header, list position 0 is the header and gives index -1, which is
				// ignored; position 1 maps to foundCities[0].
				if (index >= 0) {
					returnCity(foundCities.get(index));
				}
			}
		});
		findViewById(R.id.city_iv_back).setOnClickListener(this);
		((EditText) findViewById(R.id.city_et_search)).addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String name = s.toString().trim();
				// Clearing the text empties the results locally without a request. Any other text
				// sends a new search with id 2.
				if (name.equals("")) {
					foundCities.clear();
					foundAdapter.notifyDataSetChanged();
				} else {
					NetworkUtil.searchCity(name, mHandler, 2, CityListActivity.this);
				}
			}
		});
		NetworkUtil.getHotCity(mHandler, 1, this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_default_city:
		case R.id.city_iv_back:
			returnCity(currentCity);
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Back also returns a result, so the caller gets RESULT_OK with the incoming city rather
		// than a cancel.
		returnCity(currentCity);
	}

	private void returnCity(String cityName) {
		Intent data = new Intent();
		data.putExtra("cityName", cityName);
		setResult(RESULT_OK, data);
		finish();
	}

	/** Message 1 is the hot cities, 2 the cities found by name; both are arrays of {cityName}. */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Any what other than 1 or 2, including the NetworkUtil failure codes, is treated as a
			// failed request.
			List<String> cities = msg.what == 1 ? hotCities : msg.what == 2 ? foundCities : null;
			if (cities == null) {
				SolroNixUtil.showToast("访问服务器失败，请检查网络", Toast.LENGTH_SHORT, CityListActivity.this);
				return;
			}
			try {
				JSONObject obj = new JSONObject(String.valueOf(msg.obj));
				if (obj.getInt("status") == 200) {
					JSONArray array = obj.getJSONArray("data");
					// The target list is cleared only after a 200 status, so a failed search keeps
					// the previous results on screen.
					cities.clear();
					for (int i = 0; i < array.length(); i++) {
						cities.add(array.getJSONObject(i).getString("cityName"));
					}
					// Both adapters are notified because the same code fills either list.
					hotAdapter.notifyDataSetChanged();
					foundAdapter.notifyDataSetChanged();
				} else {
					SolroNixUtil.showToast(obj.getString("message"), Toast.LENGTH_SHORT, CityListActivity.this);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
}
