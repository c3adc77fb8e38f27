/*
 * Horizontal strip of captured photos, backed by a PhotoData list that an inline adapter shows as
 * CameraPhotoView items. Tapping a photo switches between an expanded row and a collapsed stack,
 * in which every item moves to index 0 with a random tilt. Tapping cancel removes the photo and
 * notifies the event listener. The stored paths can be read back in list order.
 */
package si.evlarix.myscans.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

import si.evlarix.myscans.MyHorizontalListView;

public class TakenPhotosHorizontalList extends MyHorizontalListView {

	/**
	 * Adapter data; adapter positions match list indices.
	 */
	ArrayList<PhotoData> photos;
	CameraEventListener listener2;
	boolean expanded = false;

	public TakenPhotosHorizontalList(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public TakenPhotosHorizontalList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TakenPhotosHorizontalList(Context context) {
		super(context);
	}

	@Override
	protected void init() {
		super.init();
		setSnapToItems(false);
		photos = new ArrayList<PhotoData>();
		// In the layout editor no adapter is set, so the strip stays empty.
		if (!isInEditMode())
			setAdapter(new BaseAdapter() {

				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					CameraPhotoView v;
					// Recycled views are reused; a new listener is set on every bind, and its
					// callbacks act on whatever view they receive.
					if (convertView == null) {
						v = new CameraPhotoView(getContext());
					} else {
						v = (CameraPhotoView) convertView;
					}
					v.setPhotoData(photos.get(position));
					v.setTakenPhotoListener(new TakenPhotoListener() {

						@Override
						public void onImagePressed(CameraPhotoView photo) {
							setIsExpanded(!expanded);

						}

						@Override
						public void onCancelPressed(CameraPhotoView photo) {
							removePhoto(photo);
							if (listener2 != null) {
								listener2.onEvent();
							}

						}
					});

					return v;
				}

				@Override
				public long getItemId(int position) {
					return position;
				}

				@Override
				public Object getItem(int position) {
					return photos.get(position);
				}

				@Override
				public int getCount() {
					return photos.size();
				}
			});
	}

	public void setTakenPhotosHorizontalListListener(CameraEventListener listener) {

		listener2 = listener;
	}

	public int getTakenPhotosNumber() {

		return photos.size();
	}

	public String[] getTakenPictures() {
		String[] paths = new String[photos.size()];
		for (int i = 0; i < paths.length; i++) {
			paths[i] = photos.get(i).path;
		}

		return paths;
	}

	/**
	 * Does nothing when the state is unchanged. Expanding puts each item back at its own index
	 * with no tilt and updates the scroll bounds. Collapsing stacks every item at index 0 with a
	 * random tilt in [-15, 15) degrees and resets the scroll.
	 */
	final void setIsExpanded(boolean e) {
		if (e != expanded) {
			this.expanded = e;
			if (expanded) {

				for (int i = 0; i < getItemsCount(); i++) {
					animateItemToIndex(i, i);
					rotateItem(i, 0);
				}
				updateScrollBounds();
			} else {
				for (int i = 0; i < getItemsCount(); i++) {
					animateItemToIndex(i, 0);
					rotateItem(i, (float) (Math.random() * 15 * 2) - 15);
				}

				resetScroll();
			}

		}

	}

	public void removePhoto(CameraPhotoView photo) {
		// The index has to be read before remove(), because removeItemAt needs the old position.
		int index = photos.indexOf(photo.getPhotoData());
		photos.remove(photo.getPhotoData());

		// Removal is animated only in the expanded row; in the stack the item goes at once and the
		// scroll resets.
		if (expanded)
			removeItemAt(index, true);
		else {
			removeItemAt(index, false);
			resetScroll();
		}
	}

}
