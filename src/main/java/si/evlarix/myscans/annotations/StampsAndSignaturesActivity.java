/*
 * Runs the screen for picking, adding, editing and deleting stamps and signatures, with a top bar
 * whose end action closes the screen. The nested StampSelection view builds a horizontal strip
 * from the shared StampManager list, previews the selected entry, switches its buttons by the
 * selected kind and moves a pointer under the selected item. Its listener passes button presses to
 * the activity, which sends a camera capture on to the crop screen, opens the signature screen, or
 * opens the crop screen on the selected file. onStart rebuilds the strip, so it shows the
 * manager's list again each time the screen becomes visible.
 */
package si.evlarix.myscans.annotations;

import android.animation.Animator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

import si.evlarix.myscans.camera.CameraV2Activity;
import si.evlarix.myscans.imaging.MediaStorage;
import si.evlarix.myscans.views.ToolLifecycleListener;
import si.evlarix.myscans.views.ToolMode;
import si.evlarix.myscans.views.TopNavigationBar;
import si.evlarix.myscans.views.ViewPointer;
import si.evlarix.res.LayoutIds;
import si.evlarix.res.StringResources;
import si.evlarix.res.ViewIds;

public class StampsAndSignaturesActivity extends Activity
{
	private StampSelection stampSelection;
	private TopNavigationBar topBar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		MediaStorage.init(this);
		
		setContentView(LayoutIds.stamps_signatures_activity);
		
		stampSelection = (StampSelection) findViewById(ViewIds.viewStampSelection);
		topBar = (TopNavigationBar) findViewById(ViewIds.viewTopBar);
		
		// Each press starts another activity: request 10 for the camera with the extras
		// takeSinglePhoto true and edgeDetection false, 12 for a new signature, and 11 for
		// cropping the selected file as an existing stamp.
		stampSelection.setStampSelectionListener(new StampActionListener()
		{
			@Override
			public void onTakePhoto()
			{
				Intent intent = new Intent(StampsAndSignaturesActivity.this, CameraV2Activity.class);
				intent.putExtra("takeSinglePhoto", true);
				intent.putExtra("edgeDetection", false);
				startActivityForResult(intent, 10);
			}

			@Override
			public void onCreateNew()
			{
				Intent intent = new Intent(StampsAndSignaturesActivity.this, SignatureActivity.class);
				startActivityForResult(intent, 12);
			}

			@Override
			public void onEdit()
			{
				startCropStamp(StampManager.getInstance().getSelectedFilePath(StampsAndSignaturesActivity.this), false);
			}
		});
		
		topBar.setTitle(this.getResources().getString(StringResources.Stamps_And_Signatures));
		topBar.setState(ToolMode.STAMPS_AND_SIGNATURES);
		topBar.hideLeftElements();
		// Only the end action does anything here, and it closes the screen.
		topBar.setListener(new ToolLifecycleListener()
		{
			@Override
			public void onToolStart()
			{
			}
			
			@Override
			public void onToolEnd()
			{
				finish();
			}
			
			@Override
			public void onToolCancel()
			{
			}
		});
	}
	
	/**
	 * isNew is true when the input is a fresh capture and false when it is the selected saved
	 * file, as opened by edit.
	 */
	final void startCropStamp(String inputPhoto, boolean isNew)
	{
		Intent intent = new Intent(this, CropStampActivity.class);
		intent.putExtra("inputPhoto", inputPhoto);
		intent.putExtra("isNew", isNew);
		startActivityForResult(intent, 11);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		// A confirmed capture passes the first returned path to the crop screen as a new stamp.
		// Results for requests 11 and 12 need no action here.
		switch (requestCode)
		{
			case 10: // take photo v2
				if(resultCode == RESULT_OK)
				{
					startCropStamp(data.getStringArrayExtra("takenPhotos")[0], true);
				}
				break;
		}
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
		MediaStorage.init(this);
		stampSelection.reloadStamps();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		MediaStorage.init(this);
	}

	/**
	 * The strip always has one more item than the manager has files: item 0 has no path and no
	 * delete action, and item i shows file i-1. The selection is stored in StampManager, and this
	 * view finds the selected item by matching paths.
	 */
	public static class StampSelection extends LinearLayout
	{
		private View rootView;
		private ImageView signPreview;
		private LinearLayout stampsList;
		private ViewPointer pointer;
		private HorizontalScrollView scrollView;

		private RelativeLayout takePhotoButton;
		private RelativeLayout createSignButton;
		private RelativeLayout editStampButton;
		
		StampActionListener listener;
		
		ArrayList<StampItemView> items = new ArrayList<StampItemView>();
		
		public StampSelection(Context context)
		{
			super(context);
			initViews();
		}

		public StampSelection(Context context, AttributeSet attrs)
		{
			super(context, attrs);
			initViews();
		}

		public StampSelection(Context context, AttributeSet attrs, int defStyle)
		{
			super(context, attrs, defStyle);
			initViews();
		}
		
		public void setStampSelectionListener(StampActionListener listener)
		{
			this.listener = listener;
		}
		
		/** Initialize the user interface elements */
		private void initViews()
		{
			LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rootView = inflater.inflate(LayoutIds.stamp_selection, this, true);
			signPreview = (ImageView) rootView.findViewById(ViewIds.imageViewSignPreview);
			
			takePhotoButton = (RelativeLayout) rootView.findViewById(ViewIds.buttonTakePhoto);
			createSignButton = (RelativeLayout) rootView.findViewById(ViewIds.buttonCreateNewSign);
			editStampButton = (RelativeLayout) rootView.findViewById(ViewIds.buttonEditStamp);
			
			stampsList = (LinearLayout) rootView.findViewById(ViewIds.linearLayoutStampsList);
			scrollView = (HorizontalScrollView) rootView.findViewById(ViewIds.horizontalScrollView);
			pointer = (ViewPointer) rootView.findViewById(ViewIds.viewPointer);
			
			reloadStamps();

			// React to user clicks.
			takePhotoButton.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if(listener != null)
					{
						listener.onTakePhoto();
					}
				}
			});
			
			createSignButton.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if(listener != null)
					{
						listener.onCreateNew();
					}
				}
			});

			editStampButton.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if(listener != null)
					{
						listener.onEdit();
					}
				}
			});

			// Scrolling moves the pointer without animation, so it follows the selected item on
			// every scroll step.
			scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener()
			{
				@Override
				public void onScrollChanged()
				{
					setPointer(false);
				}
			});
		}
		
		/** Reloads the list of stamps and signatures into items */
		public void reloadStamps()
		{
			// Resets the buttons to the no-selection state; refreshSelection at the end sets them
			// from the actual selection.
			takePhotoButton.setVisibility(View.VISIBLE);
			createSignButton.setVisibility(View.VISIBLE);
			editStampButton.setVisibility(View.GONE);
			
			items.clear();
			stampsList.removeAllViews();
			
			final ArrayList<String> stampFiles = StampManager.getInstance().getStampFiles();
			// The loop runs stampFiles.size() + 1 times: with three files, item 0 is the empty
			// entry and items 1 to 3 show files 0 to 2.
			for(int i = 0; i < stampFiles.size() + 1; i++)
			{
				// Copied into a final local so each listener keeps its own position.
				final int index = i;
				StampItemView item = new StampItemView(stampsList.getContext());
				
				items.add(item);
				stampsList.addView(item);
				
				if(i == 0)
				{
					item.setStampImagePath(null);
					item.setDeleteClickListener(null);
				}
				else
				{
					item.setStampImagePath(stampFiles.get(i - 1));
					item.setDeleteClickListener(new OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							confirmDelete(index);
						}
					});
				}

				// A click marks the item views first; refreshSelection then reads the selection
				// back from the manager to update the preview, the buttons and the pointer.
				item.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						setSelectedItem(index);
						items.get(index).setAsSelectedStamp();
						refreshSelection();
					}
				});
			}
			
			refreshSelection();
		}
		
		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b)
		{
			super.onLayout(changed, l, t, r, b);
			// Refreshing only when the size or position changes reloads the preview at the
			// laid-out width and height, which are zero before the first layout.
			if(changed)
			{
				refreshSelection();
			}
		}
		
		/**
		 * Loads the selected item's thumbnail at this view's size and marks the selected view
		 * again. It then sets the buttons by kind: no kind shows take-photo and create-new, STAMP
		 * shows only edit, and SIGNATURE hides all three.
		 */
		final void refreshSelection()
		{
			getSelectedItem().loadThumbnailInto(signPreview, this.getWidth(), this.getHeight());
			setSelectedItem(getSelectedItemNum());
			
			if(StampManager.getInstance().getSelectedType() == null)
			{
				takePhotoButton.setVisibility(View.VISIBLE);
				createSignButton.setVisibility(View.VISIBLE);
				editStampButton.setVisibility(View.GONE);
			}
			else
			{
				takePhotoButton.setVisibility(View.GONE);
				createSignButton.setVisibility(View.GONE);
				
				switch(StampManager.getInstance().getSelectedType())
				{
				case STAMP:
					editStampButton.setVisibility(View.VISIBLE);
					break;
				case SIGNATURE:
					editStampButton.setVisibility(View.GONE);
					break;
				}
			}
			
			requestLayout();
			// Places the pointer 30 ms later so it runs after the layout requested just above and
			// measures current positions.
			postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					setPointer(true);
				}
			}, 30);
		}
		
		/**
		 * Returns the first item whose path matches the manager's selected filename, or null.
		 */
		public StampItemView getSelectedItem()
		{
			for(int i = 0; i < items.size(); i++)
			{
				if(items.get(i).isSamePath(StampManager.getInstance().getSelectedFile()))
				{
					return items.get(i);
				}
			}
			return null;
		}

		public int getSelectedItemNum()
		{
			for(int i = 0; i < items.size(); i++)
			{
				if(items.get(i).isSamePath(StampManager.getInstance().getSelectedFile()))
				{
					return i;
				}
			}
			return -1;
		}
		
		private void setShowStampImage(String filePath)
		{
			signPreview.setImageURI(Uri.fromFile(new File(filePath)));
		}

		final void setSelectedItem(int index)
		{
			for(int i = 0; i < items.size(); i++)
			{
				items.get(i).setSelected(i == index);
			}
		}
		
		/**
		 * Reused by every pointer update so scroll events do not allocate a new array.
		 */
		int[] location = new int[2];

		/**
		 * Centres the pointer under the selected item in window coordinates and sizes it to 90% of
		 * the item's width: an item at x = 200 that is 120 wide puts the pointer at 260 with size
		 * 108.
		 */
		final void setPointer(boolean animate)
		{
			StampItemView selectedItem = getSelectedItem();
			selectedItem.getLocationInWindow(location);
			pointer.setElementSize(selectedItem.getWidth() * .9f);
			float coord = location[0] + (selectedItem.getWidth() / 2f);
			if(animate)
			{
				pointer.animateTo(coord);
			}
			else
			{
				pointer.moveTo(coord);
			}
		}
		
		/**
		 * Set while a delete dialog or its animation is in progress, so further delete taps open
		 * no second dialog. It is cleared on cancel, on back, or when the animation ends or is
		 * cancelled.
		 */
		boolean confirmShowing = false;
		
		final void confirmDelete(final int index)
		{
			if(!confirmShowing)
			{
				confirmShowing = true;
				AlertDialog.Builder builder = new AlertDialog.Builder(this.getContext());
				final AlertDialog dialog = builder.create();
				dialog.setButton(DialogInterface.BUTTON_POSITIVE, this.getResources().getText(StringResources.Delete), new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						animateDelete(index);
					}
				});
				
				dialog.setButton(DialogInterface.BUTTON_NEGATIVE, this.getResources().getText(StringResources.Cancel), new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
						confirmShowing = false;
					}
				});

				// Consumes every key and closes only on back. With outside taps also disabled,
				// each way the dialog can close clears the flag, either directly or through the
				// delete animation.
				dialog.setOnKeyListener(new DialogInterface.OnKeyListener()
				{
					@Override
					public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event)
					{
						if (keyCode == KeyEvent.KEYCODE_BACK) {
							dialog.dismiss();
							confirmShowing = false;
						}

						return true;
					}
				});
				dialog.setCanceledOnTouchOutside(false);
				
				TextView textView = new TextView(this.getContext());
				textView.setText(StringResources.Are_you_sure_you_want_to_delete_stamp_signature_);
				textView.setPadding(10, 10, 10, 10);
				textView.setGravity(Gravity.CENTER);
				textView.setTextSize(18);
				dialog.setView(textView);
				dialog.show();
			}
		}
		
		/**
		 * Slides every later item left by the deleted item's width over 300 ms, scrolls back by
		 * the same width, and shrinks the deleted item to nothing. Each sliding item gets its own
		 * TranslateAnimation instance.
		 */
		final void animateDelete(int index)
		{
			final StampItemView item = items.get(index);
			TranslateAnimation slide = new TranslateAnimation(0, -item.getWidth(), 0, 0);
			slide.setDuration(300);
			for(int i = index + 1; i < items.size(); i++)
			{
				items.get(i).startAnimation(slide);
				slide = new TranslateAnimation(0, -item.getWidth(), 0, 0);
				slide.setDuration(300);
			}
			scrollView.smoothScrollTo(scrollView.getScrollX() - item.getWidth(), 0);
			item.animate().scaleX(0).scaleY(0).setDuration(300).setListener(new Animator.AnimatorListener()
			{
				@Override
				public void onAnimationStart(Animator arg0)
				{
				}
				
				@Override
				public void onAnimationRepeat(Animator arg0)
				{
				}
				
				// Once the shrink ends, the item's deleteStamp runs and the strip is rebuilt from
				// the manager list. The pointer update is posted so it runs after the new items
				// have been added.
				@Override
				public void onAnimationEnd(Animator arg0)
				{
					item.deleteStamp();
					reloadStamps();
					
					confirmShowing = false;
					post(new Runnable()
					{
						@Override
						public void run()
						{
							setPointer(true);
						}
					});
				}
				
				// Cancellation follows the same path, so the delete, the rebuild and the flag
				// reset still happen.
				@Override
				public void onAnimationCancel(Animator arg0)
				{
					item.deleteStamp();
					reloadStamps();
					
					confirmShowing = false;
					post(new Runnable()
					{
						@Override
						public void run()
						{
							setPointer(true);
						}
					});
				}
			}).start();
		}
	}
}
