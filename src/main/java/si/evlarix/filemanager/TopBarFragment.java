/*
 * Builds and drives the top bar. It inflates the layout, forwards button clicks to the host
 * activity, and switches between view, edit and rename layouts by changing visibility and running
 * animations. onAttach casts the activity to StateListener, and onCreateView stores rootView and
 * titleView. The public mode methods read rootView, so onCreateView must run first. editMode,
 * written by setEditMode, decides which views setRenameMode hides and restores. basketDisabled,
 * set by hideBasket, keeps later mode changes from showing the basket again.
 */
package si.evlarix.filemanager;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import si.evlarix.appbook.AppBookIcon;
import si.evlarix.filemanager.model.BaseEntry;
import si.evlarix.filemanager.model.FileEntry;
import si.evlarix.filemanager.model.FolderEntry;
import si.evlarix.filemanager.model.Settings2;
import si.evlarix.filemanager.utils.ViewVisibility;

public class TopBarFragment extends Fragment implements View.OnClickListener {
	private static final String TAG = TopBarFragment.class.getSimpleName();

	/**
	 * Null until onCreateView has run.
	 */
	public View getRootView() {
		return rootView;
	}

	public AppBookIcon getAppBookIcon() {
		return appBookIcon;
	}

	/**
	 * Last value passed to setEditMode; setRenameMode uses it to choose which group of views to
	 * swap with the rename layout.
	 */
	private boolean editMode;

	/**
	 * Host activity, set in onAttach; it receives every click handled by onClick and the app book
	 * icon's refresh request.
	 */
	StateListener listener;

	private View rootView;

	private AppBookIcon appBookIcon;

	/**
	 * Once true, no method here makes the basket visible again.
	 */
	private boolean basketDisabled = false;

	private TextView titleView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(LayoutResources.topbar, container, false);
		rootView = v;

		// Edit, done, cancel and menu buttons all route to this fragment's onClick.
		v.findViewById(ViewIdResources.topbar_editBtn).setOnClickListener(this);
		v.findViewById(ViewIdResources.topbar_doneBtn).setOnClickListener(this);
		v.findViewById(ViewIdResources.topbar_cancelBtn).setOnClickListener(
				this);
		v.findViewById(ViewIdResources.topbar_menuBtn).setOnClickListener(this);
		titleView = (TextView)v.findViewById(ViewIdResources.topbar_title);

		// Merge, duplicate, trash and share start disabled and dimmed to 30% opacity; merge is
		// also shown or removed according to Settings2.isMergeSettings().
		v.findViewById(ViewIdResources.topbar_merge).setEnabled(false);
		v.findViewById(ViewIdResources.topbar_merge).setAlpha(0.3f);

		if(Settings2.isMergeSettings()){
			v.findViewById(ViewIdResources.topbar_merge).setVisibility(View.VISIBLE);
		}else{
			v.findViewById(ViewIdResources.topbar_merge).setVisibility(View.GONE);
		}

		v.findViewById(ViewIdResources.topbar_duplicate).setEnabled(false);
		v.findViewById(ViewIdResources.topbar_duplicate).setAlpha(0.3f);
		v.findViewById(ViewIdResources.topbar_trash).setEnabled(false);
		v.findViewById(ViewIdResources.topbar_trash).setAlpha(0.3f);
		v.findViewById(ViewIdResources.topbar_share).setEnabled(false);
		v.findViewById(ViewIdResources.topbar_share).setAlpha(0.3f);

		appBookIcon = (AppBookIcon)v.findViewById(ViewIdResources.topbar_appbook);


        // Tapping the app book icon asks the listener to refresh directly instead of going through
        // onClick.
        appBookIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    listener.onRefresh();
                }
            }
        });

		return v;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// Throws a ClassCastException with a descriptive message when the host activity does not
		// implement StateListener.
		try {
			listener = (StateListener)activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnEditButtonPressedListener");
		}
	}

	/**
	 * Requires onCreateView to have run, since titleView is assigned there.
	 */
	public void setTitle(String title){
		titleView.setText(title);
	}

	public boolean isBasketDisabled(){
		return basketDisabled;
	}

	/**
	 * Sets the flag before hiding the basket so later mode switches keep it gone.
	 */
	public void hideBasket(){
		basketDisabled = true;
		rootView.findViewById(ViewIdResources.topbar_basket).setVisibility(View.GONE);
	}

	/**
	 * With showCancelButton true, the menu, add button, title and (unless disabled) basket are
	 * hidden at once, and the cancel button fades in from 0 over 500 ms. With false, cancel is
	 * hidden, the menu, add button and title are set to 0 and fade to full opacity over 500 ms,
	 * and the basket is shown and animated to full opacity unless disabled.
	 */
	public void animateTopBarSwap(boolean showCancelButton){

		final View menuView = rootView.findViewById(ViewIdResources.topbar_menu_wrapper);
		final View addView = rootView.findViewById(ViewIdResources.topbar_add);
		final View trashView = rootView.findViewById(ViewIdResources.topbar_basket);
		final View cancelView = rootView.findViewById(ViewIdResources.topbar_cancelBtn);
		final View label = rootView.findViewById(ViewIdResources.topbar_title);

		if(showCancelButton){
			menuView.setVisibility(View.GONE);
			cancelView.setVisibility(View.VISIBLE);
			cancelView.setAlpha(0f);
			cancelView.animate().alpha(1f).setDuration(500).start();

			addView.setVisibility(View.GONE);
			if(!basketDisabled){
				trashView.setVisibility(View.GONE);
			}
			label.setVisibility(View.GONE);
		}
		else{
			menuView.setAlpha(0);
			menuView.setVisibility(View.VISIBLE);
			menuView.animate().setDuration(500).alpha(1f).start();

			cancelView.setVisibility(View.GONE);

			addView.setAlpha(0);
			addView.setVisibility(View.VISIBLE);
			if(!basketDisabled){
				trashView.setVisibility(View.VISIBLE);
			}

			addView.animate().setDuration(500).alpha(1f).start();
			if(!basketDisabled){
				trashView.animate().setDuration(500).alpha(1f).start();
			}

			label.setAlpha(0);
			label.setVisibility(View.VISIBLE);
			label.animate().setDuration(500).alpha(1f).start();
		}
	}

	/**
	 * Entering rename mode hides the current edit or view controls and shows the rename layout.
	 * Its heading is set from the entry type; any other entry type leaves the heading text as it
	 * was. Leaving rename mode restores the group that editMode selects.
	 */
	public void setRenameMode(boolean rename, BaseEntry item){
		if(rename){

			if(item instanceof FileEntry){
				((TextView)rootView.findViewById(ViewIdResources.topbar_rename_title)).setText(
						getString(StringResourceIds.Rename_File));
			}
			else if(item instanceof FolderEntry){
				((TextView)rootView.findViewById(ViewIdResources.topbar_rename_title)).setText(
						getString(StringResourceIds.Rename_Folder));
			}

			if(editMode){
				rootView.findViewById(ViewIdResources.topbar_editmode).setVisibility(View.GONE);
				rootView.findViewById(ViewIdResources.topbar_doneBtn).setVisibility(View.GONE);
				if(!basketDisabled){
					rootView.findViewById(ViewIdResources.topbar_basket).setVisibility(View.GONE);
				}
			}
			else{
				rootView.findViewById(ViewIdResources.topbar_menu_wrapper).setVisibility(View.GONE);
				rootView.findViewById(ViewIdResources.topbar_viewmode).setVisibility(View.GONE);
			}

			((RelativeLayout)rootView.findViewById(ViewIdResources.topbar_renamemode)).
				setVisibility(View.VISIBLE);
		}
		else{
			// The basket is restored in both branches unless hideBasket was called.
			if(editMode){
				rootView.findViewById(ViewIdResources.topbar_editmode).setVisibility(View.VISIBLE);
				rootView.findViewById(ViewIdResources.topbar_doneBtn).setVisibility(View.VISIBLE);
				if(!basketDisabled){
					rootView.findViewById(ViewIdResources.topbar_basket).setVisibility(View.VISIBLE);
				}
			}
			else{
				rootView.findViewById(ViewIdResources.topbar_viewmode).setVisibility(View.VISIBLE);
				rootView.findViewById(ViewIdResources.topbar_menu_wrapper).setVisibility(View.VISIBLE);
				if(!basketDisabled){
					rootView.findViewById(ViewIdResources.topbar_basket).setVisibility(View.VISIBLE);
				}
			}

			((RelativeLayout)rootView.findViewById(ViewIdResources.topbar_renamemode)).
				setVisibility(View.GONE);
		}
	}

	/**
	 * Entering edit mode fades the view controls out over 250 ms while the edit controls slide in
	 * from the left over 500 ms. Leaving it slides the edit controls left over 500 ms, while the
	 * view controls fade in after a 250 ms delay. The menu wrapper, basket and done button switch
	 * visibility immediately.
	 */
	public void setEditMode(boolean editMode){
		this.editMode = editMode;

		// Get hidden and show views
		final View hiddenView;
		final View shownView;

		final View editViews = rootView.findViewById(ViewIdResources.topbar_editmode);
		final View viewViews = rootView.findViewById(ViewIdResources.topbar_viewmode);

		final View initialView = rootView.findViewById(ViewIdResources.topbar_menu_wrapper);
		final View basketView = rootView.findViewById(ViewIdResources.topbar_basket);
		final View doneView = rootView.findViewById(ViewIdResources.topbar_doneBtn);

		if(editMode){
			hiddenView = viewViews;
			shownView = editViews;

			// The slide starts one full width of the edit group to the left. For example, a
			// 300-pixel group moves from x = -300 to 0.
			Animation slideRightAnim = new TranslateAnimation(
					-shownView.getWidth(), 0,
				    0, 0);
			slideRightAnim.setInterpolator(new DecelerateInterpolator());
			slideRightAnim.setAnimationListener(new AnimationStartAdapter() {
				@Override
				public void onAnimationStart(Animation animation) {
					
					// Visibility is swapped when the slide starts so the edit group is visible
					// while it moves in and the view group stays hidden after its fade.
					ViewVisibility.setVisibilityAll(View.INVISIBLE, hiddenView);
					ViewVisibility.setVisibilityAll(View.VISIBLE, shownView);
				}
			});
			slideRightAnim.setDuration(500);
			
			Animation disappearAnim = new AlphaAnimation(1, 0);
			disappearAnim.setInterpolator(new AccelerateInterpolator());
			disappearAnim.setDuration(250);

			hiddenView.startAnimation(disappearAnim);
			shownView.startAnimation(slideRightAnim);

			initialView.setVisibility(View.INVISIBLE);
			if(!basketDisabled){
				basketView.setVisibility(View.INVISIBLE);
			}
			
			doneView.setVisibility(View.VISIBLE);
		}
		else{
			hiddenView = editViews;
			shownView = viewViews;

			// Moves the edit group one full width to the left, e.g. from 0 to -300 for a 300-pixel
			// group.
			Animation slideLeftAnim = new TranslateAnimation(
					0, -hiddenView.getWidth(),
				    0, 0);
			slideLeftAnim.setInterpolator(new AccelerateInterpolator());
			slideLeftAnim.setAnimationListener(new AnimationEndAdapter() {
				@Override
				public void onAnimationEnd(Animation animation) {
					// The edit group is hidden only after it has slid out, so it stays visible
					// during the motion.
					ViewVisibility.setVisibilityAll(View.INVISIBLE, hiddenView);
				}
			});
			slideLeftAnim.setDuration(500);
			final Animation appear = new AlphaAnimation(0, 1);

			appear.setInterpolator(new AccelerateDecelerateInterpolator());
			// The 250 ms offset lets the slide get under way before the view controls fade in, so
			// the fade ends 750 ms after starting.
			appear.setStartOffset(250);
			appear.setDuration(500);
			appear.setAnimationListener(new AnimationEndAdapter() {
				@Override
				public void onAnimationEnd(Animation animation) {
					// The view group is marked visible only when the fade ends.
					ViewVisibility.setVisibilityAll(View.VISIBLE, shownView);
				}
			});
			
			shownView.startAnimation(appear);
			hiddenView.startAnimation(slideLeftAnim);

			initialView.setVisibility(View.VISIBLE);
			if(!basketDisabled){
				basketView.setVisibility(View.VISIBLE);
			}
			
			doneView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Only reports the view's id to the listener; unlike onClick, it changes no mode.
	 */
	public void onRenameMode(View v){
		int selected = v.getId();
		listener.onItemSelected(selected);
	}

	@Override
	public void onClick(View v) {
		// The listener is told of every click first; the edit and done buttons then also switch
		// the mode locally.
		int selected = v.getId();
		listener.onItemSelected(selected);

		if (selected == ViewIdResources.topbar_editBtn) {
			setEditMode(true);
		} else if (selected == ViewIdResources.topbar_doneBtn) {
			setEditMode(false);
		} else if (selected == ViewIdResources.topbar_cancelBtn) {
		}
	}
}
