/*
 * Pager adapter holding one MultiViewFragment per page of monitor channels, built from a map keyed
 * PAGE_DATA_1, PAGE_DATA_2 and so on. setPageData must run before paging or updateMonitor, since
 * it fills both the fragment list and the static pageData map. The static currentPage, kept by
 * onPageSelected, chooses which page updateMonitor and stopCurrentPage act on. The broadcast
 * methods pass UID and device events on to every non-null fragment.
 */
package com.talraren.elvox.wifi_cam;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.talraren.elvox.wifi_cam.multiview.MultiViewFragment;
import com.talraren.elvox.wifi_cam.mode.Chaanel_to_Monitor_Info;

import java.util.ArrayList;
import java.util.Map;

public class MonitorPagerAdapter extends FragmentPagerAdapter
		implements ViewPager.OnPageChangeListener {
	
	/**
	 * Static, so every instance shares one map and it outlives the adapter; updateMonitor edits
	 * its lists in place.
	 */
	private static Map<String, ArrayList<Chaanel_to_Monitor_Info>> pageData;

	/**
	 * Index of the page last selected, 0 until onPageSelected runs; shared statically.
	 */
	public static int currentPage=0;
	
	private ArrayList<MultiViewFragment> pages = new ArrayList<MultiViewFragment>();

	public MonitorPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	public void stopAllPages() {
		if (pages != null) {
			for (MultiViewFragment page : pages) {
				if (page != null) {
					page.refreshViews();
				}
			}
		}
	}

	/**
	 * 改变视图状态
	 * @param uid
	 */
	public void setPageUid(String uid) {
		if (pages != null) {
			for (MultiViewFragment page : pages) {
				if (page != null) {
					page.onMessage(uid);
				}
			}
		}
	}
 
	/**
	 * 设备状态修改
	 * @param uid
	 * @param name
	 */
	public void setPageDevice(String uid, String name) {
		if (pages != null) {
			for (MultiViewFragment page : pages) {
				if (page != null) {
					page.onDeviceOffline(uid, name);
				}
			}
		}
	}
 
    /**
     * 设置页数
     * @param pageData
     */
	public void setPageData(Map<String, ArrayList<Chaanel_to_Monitor_Info>> pageData) {
		MonitorPagerAdapter.pageData = pageData;
		// Pages are numbered from 1, so a map of three entries reads PAGE_DATA_1 to PAGE_DATA_3,
		// and a missing key passes null to newInstance. The list is not cleared, so a second call
		// appends more pages.
		for (int i = 0; i < pageData.size(); i++) {
			pages.add(MultiViewFragment
					.newInstance(pageData.get("PAGE_DATA_" + (i + 1))));
		}
	}

	/**
	 * Switches the current page's fragment to item at monitorIndex, then replaces the stored entry
	 * with that MonitorIndex, or appends item if none has it. Returns true when the list then
	 * holds exactly 4 entries, for example after a fourth distinct index is added.
	 */
	public boolean updateMonitor(Chaanel_to_Monitor_Info item,int monitorIndex) {
		boolean pageFull = false;
		pages.get(currentPage).changeChannel(item, monitorIndex);
		boolean t=false;
		for(int i=0;i<pageData.get("PAGE_DATA_" + (currentPage + 1)).size();i++){
			if(pageData!=null && pageData.get("PAGE_DATA_" + (currentPage + 1)).get(i)!=null){
				if(pageData.get("PAGE_DATA_" + (currentPage + 1)).get(i).MonitorIndex==monitorIndex){
					// Only the first match is replaced, the last entry as well.
					pageData.get("PAGE_DATA_" + (currentPage + 1))
								.set(i,item);
					t=true;
					break;
				}
		
	}
		}
		if(!t){
			pageData.get("PAGE_DATA_" + (currentPage + 1))
			.add(item);
		}
		// Only a size of exactly 4 counts as full; a list that has grown past 4 returns false.
		if(pageData.get("PAGE_DATA_" + (currentPage + 1)).size()==4){
			pageFull = true;
		}
		return pageFull;
	}

	public void stopCurrentPage() {
		pages.get(currentPage).refreshViews();
	}

	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public Fragment getItem(int position) {
		// The page list is fixed by setPageData; FragmentPagerAdapter asks for an item only when
		// it has no fragment for that position yet.
		return pages.get(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int position) {
		// This tracking works only if the adapter is registered as the pager's page-change
		// listener.
		currentPage = position;
		
	}

}
