/*
 * Feeds a grid of image URLs, loading each through the given ImageLoader. Each cell is sized from
 * the saved screen width and density according to how many images the whole list holds. A single
 * image is drawn as a near full-width square, while two or more share thirds of the width with
 * different margins. setlstimg must be called first, since getCount reads the list without a null
 * check. Any exception during loading or sizing is caught and the cell is returned as it stands.
 */
package com.sy.pet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.sy.momopet.ui.R;
import com.sy.pet.databean.ScreenInformationBean;
import com.sy.pet.util.SaveData;

import java.util.List;

public class ImageGAdapter extends BaseAdapter {

	private Context mContext;

	private List<String> lstimg;

	ImageLoader imageLoader;
	DisplayImageOptions options;

	public ImageGAdapter(Context context, ImageLoader imageLoader,
			DisplayImageOptions options) {

		this.mContext = context;
		this.imageLoader = imageLoader;
		this.options = options;

	}

	public void setlstimg(List<String> listimg) {
		this.lstimg = listimg;
	}

	@Override
	public int getCount() {
		return lstimg.size();
	}

	@Override
	public Object getItem(int position) {
		return lstimg.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;

		// A recycled cell is reused only when it is a LinearLayout; its tag holds the cached
		// ImageView.
		if (convertView != null && convertView instanceof LinearLayout) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {

			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_image_gridview, null);

			viewHolder = new ViewHolder();

			viewHolder.image = convertView.findViewById(R.id.image);

			convertView.setTag(viewHolder);
		}

		try {
			ImageLoaderConfiguration configuration = ImageLoaderConfiguration
					.createDefault(mContext);
			ImageLoader.getInstance().init(configuration);

			// Sizing sits inside this check, so layout params are set only when imageLoader is
			// non-null.
			if (imageLoader != null) {
				imageLoader.displayImage(lstimg.get(position),
						viewHolder.image, options);

				ScreenInformationBean screenInfo = SaveData
						.getScreenInformation(mContext);
				int width = screenInfo.getWidthScreen();
				float density = screenInfo.getDensityScreen();

				LinearLayout.LayoutParams lp = null;

				// image size depends on how many images are shown
				switch (lstimg.size()) {
				// With an empty list getCount is 0, so no cell is bound with this size.
				case 0:
					break;
				// One image gets a square of width minus 20 dp; for example, 1080 px at density 3
				// gives 1020 px per side.
				case 1:
					lp = new LinearLayout.LayoutParams((int) (width - 20
							* density), (int) (width - 20 * density));
					break;
				// Two images each get a third of width minus 30 dp; for example, (1080 - 90) / 3 =
				// 330 px.
				case 2:
					lp = new LinearLayout.LayoutParams(
							(int) (((width - 30 * density) * 1) * 1.0f / 3),
							((int) ((width - 30 * density) * 1) / 3));
					break;
				// Three or more images each get a third of width minus 40 dp; for example, (1080 -
				// 120) / 3 = 320 px.
				default:

					lp = new LinearLayout.LayoutParams(
							(int) (((width - 40 * density) * 1) * 1.0f / 3),
							((int) ((width - 40 * density) * 1) / 3));
					break;
				}

				viewHolder.image.setLayoutParams(lp);

			}

		} catch (Exception e) {

		}

		return convertView;
	}

	class ViewHolder {

		ImageView image;

	}

}
