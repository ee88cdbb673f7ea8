package com.dorrivik.rentfriendteam;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;

import com.solronix.rentfriend.fragment.MessageFragment;
import com.solronix.rentfriend.fragment.MyFragment;
import com.solronix.rentfriend.fragment.RentFriendFragment;

/**
 * The launcher: three tabs, rent (page 0), message (1) and my (2). Each page's fragment is added
 * once, the first time it is shown, and then shown or hidden. The tab comes from the extra "page"
 * or "Tag" of the intent that starts or re-delivers the activity.
 */
public class MainActivity extends FragmentActivity implements OnClickListener {
	private Fragment[] fragments = new Fragment[3];
	private View[] icons, labels;
	/** Set when another account logs in; MyFragment reloads its card once and clears it. */
	private boolean changeAccount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		icons = new View[] { findViewById(R.id.main_iv1), findViewById(R.id.main_iv2),
				findViewById(R.id.main_iv3) };
		labels = new View[] { findViewById(R.id.main_rent), findViewById(R.id.main_message),
				findViewById(R.id.main_my) };
		for (int i = 0; i < 3; i++) {
			icons[i].setOnClickListener(this);
			labels[i].setOnClickListener(this);
			// After a restart the fragment manager may already hold the pages. Finding them by tag
			// keeps showPage from adding a second copy.
			fragments[i] = getSupportFragmentManager().findFragmentByTag("fragment" + i);
		}
		showPage(getPage(getIntent()));
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The fragments read their extras from getIntent().
		setIntent(intent);
		showPage(getPage(intent));
	}

	private int getPage(Intent intent) {
		// "page" wins over "Tag". With neither extra, the rent page 0 is shown.
		return intent.getIntExtra("page", intent.getIntExtra("Tag", 0));
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < 3; i++) {
			if (v == icons[i] || v == labels[i]) {
				showPage(i);
			}
		}
	}

	private void showPage(int page) {
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		for (int i = 0; i < 3; i++) {
			if (i == page) {
				if (fragments[i] == null) {
					// Index 0 is rent, 1 message and 2 my. The tag must be "fragment" + i to match
					// the lookup in onCreate.
					fragments[i] = i == 0 ? new RentFriendFragment()
							: i == 1 ? new MessageFragment() : new MyFragment();
					transaction.add(R.id.main_layout, fragments[i], "fragment" + i);
				} else {
					transaction.show(fragments[i]);
				}
			} else if (fragments[i] != null) {
				transaction.hide(fragments[i]);
			}
			icons[i].setSelected(i == page);
			labels[i].setSelected(i == page);
		}
		// A page outside 0..2 hides every page and selects no tab.
		transaction.commit();
	}

	public void setChangeAccount(boolean changeAccount) {
		this.changeAccount = changeAccount;
	}

	public boolean isChangeAccount() {
		return changeAccount;
	}
}
