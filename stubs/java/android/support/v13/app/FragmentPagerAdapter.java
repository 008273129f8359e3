/*
 * Stand-in for support-v13's android.support.v13.app.FragmentPagerAdapter (not served): a pager
 * adapter whose pages are android.app.Fragments, added once under the pager's id and then
 * detached and attached as pages leave and come back. Only the members the app uses.
 */
package android.support.v13.app;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public abstract class FragmentPagerAdapter extends PagerAdapter {
	private final FragmentManager fm;
	private FragmentTransaction trans;

	public FragmentPagerAdapter(FragmentManager fm) {
		this.fm = fm;
	}

	public abstract Fragment getItem(int position);

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		if (trans == null) {
			trans = fm.beginTransaction();
		}
		String tag = "pager:" + container.getId() + ":" + position;
		Fragment f = fm.findFragmentByTag(tag);
		if (f != null) {
			trans.attach(f);
		} else {
			f = getItem(position);
			trans.add(container.getId(), f, tag);
		}
		return f;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		if (trans == null) {
			trans = fm.beginTransaction();
		}
		trans.detach((Fragment) object);
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		if (trans != null) {
			trans.commitAllowingStateLoss();
			trans = null;
			fm.executePendingTransactions();
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return ((Fragment) object).getView() == view;
	}
}
