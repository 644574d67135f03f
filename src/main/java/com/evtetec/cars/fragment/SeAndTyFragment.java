package com.evtetec.cars.fragment;

import com.evtetec.cars.entity.Brand;
import com.evtetec.cars.entity.SerialCount;
import com.evtetec.cars.entity.SeriesEntity;

/**
 * Slide-in series list of one brand for BrandActivity ("brand" argument, /auto/serieslist, rows
 * grouped by version). It is SeriesListFragment handing the chosen series back as a SerialCount
 * (sid, scnname = series name, country = version), the form BrandActivity, SrchAndFtActivity and
 * FilterActivity pass on.
 */
public class SeAndTyFragment extends SeriesListFragment {

	private SerItemClick mSerialCountClick;

	/**
	 * Registers the host; the series picked in the list reaches it as a SerialCount.
	 */
	public void setmSerItemClick(SerItemClick serItemClick) {
		this.mSerialCountClick = serItemClick;
		super.setmSerItemClick(new SeriesListFragment.SerItemClick() {
			@Override
			public void onSerItemClick(Brand brand, SeriesEntity entity) {
				if (mSerialCountClick != null) {
					mSerialCountClick.onSerItemClick(brand, toSerialCount(entity));
				}
			}
		});
	}

	static SerialCount toSerialCount(SeriesEntity entity) {
		SerialCount serial = new SerialCount();
		serial.setSid(entity.getSid());
		serial.setScnname(entity.getCnname());
		serial.setCountry(entity.getAuto_version());
		return serial;
	}

	/**
	 * Gets the shown brand and the chosen series.
	 */
	public interface SerItemClick {
		public void onSerItemClick(Brand brand, SerialCount chooseSerial);
	}
}
