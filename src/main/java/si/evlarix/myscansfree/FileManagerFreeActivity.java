/*
 * Free-edition file manager built on the shared base activity. Edit actions (cut, copy, copied
 * files, new files, delete, clearing the selection) reach the base only when
 * FeatureGate.canEditFiles allows them. Open-with, share and gallery actions reach it only when
 * canShareFiles allows them, and log an analytics event first. Users without pro get an Upgrade to
 * PRO item at the top of the action menu. A CloudSyncManager created in onCreate connects in
 * onStart, checks and queries purchases to refresh the UI and rebuild the stored subscription, and
 * is released in onDestroy.
 */
package si.evlarix.myscansfree;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.Purchase;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

import billing.BillingCallbacks;
import cloud.CloudSyncManager;
import common.BaseFileManagerActivity;
import features.FeatureGate;
import files.FileItem;
import kotlin.Unit;
import menu.ActionItem;
import services.AdManager;
import services.Analytics;
import stats.AppStats;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import si.evlarix.myscansfree.activities.CustomCloudUserActivity;
import si.evlarix.myscansfree.activities.SettingsActivity;

public class FileManagerFreeActivity extends BaseFileManagerActivity {
	private CloudSyncManager cloudSync;

	static {
		// The static block runs when the class loads, so the base class has its home activity
		// before any instance exists.
		BaseFileManagerActivity.Companion.setHomeActivityClass(MyScansFreeActivity.class);
	}

	/**
	 * Returns Unit so it fits the Kotlin callback the action item takes. The file list is
	 * refreshed after the upgrade screen is shown.
	 */
	private Unit onUpgradeToPro() {
		CloudSyncManager.showUpgrade(this, true);
		getBinding().content.fileList.refresh();
		return Unit.INSTANCE;
	}

	private void requestReviewIfEligible() {
		// Pro users always pass. Free users need at least 3 files, so a free user with 2 files
		// stops here and one with 3 goes on.
		if (!FeatureGate.isPro() && AppStats.sharedStats.getFileCount() < 3)
			return;
		// The request is posted 600 ms later on the main looper and is dropped if the activity is
		// finishing by then.
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				if (isFinishing())
					return;
				final ReviewManager reviewManager = ReviewManagerFactory.create(FileManagerFreeActivity.this);
				reviewManager.requestReviewFlow().addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
					@Override
					public void onComplete(Task<ReviewInfo> request) {
						// Only when request.n() is true is the result read and the review flow
						// launched. Other completions are dropped silently, and the outcome of the
						// launch is ignored.
						if (request.n()) {
							ReviewInfo reviewInfo = request.getResult();

							reviewManager.launchReviewFlow(FileManagerFreeActivity.this, reviewInfo).addOnCompleteListener(new OnCompleteListener<Void>() {
								@Override
								public void onComplete(Task<Void> task) {
									//we do nothing
								}
							});
						}
					}
				});
			}

		}, 600);

	}

	@Override
	public void onFilesCopied(List<FileItem> files) {
		// This override and the other edit overrides below do nothing when editing is not allowed;
		// otherwise the base behaviour runs unchanged.
		if (FeatureGate.canEditFiles(this))
			super.onFilesCopied(files);
	}

	@Override
	public void onSelectionCleared() {
		if (FeatureGate.canEditFiles(this))
			super.onSelectionCleared();
	}

	@Override
	public void onFileCreated(File outputFile, String description) {
		if (FeatureGate.canEditFiles(this))
			super.onFileCreated(outputFile, description);
	}

	@Override
	public List<ActionItem> getActionItems() {

		// The base list is copied, so inserting the upgrade item leaves the list the base returned
		// unchanged.
		ArrayList<ActionItem> list = new ArrayList<>(super.getActionItems());

		if (!FeatureGate.isPro()) {
			// Index 0 puts the upgrade item first in the menu.
			list.add(0, new ActionItem(getString(si.evlarix.myscansfree.R.string.Upgrade_to_PRO), getMenuStyle().getTextColor(), si.evlarix.myscansfree.R.drawable.ic_shopping_cart, getMenuStyle().getIconTint(), () -> onUpgradeToPro()));
		}

		return list;
	}

	@Override
	public void openFileWith(FileItem fileItem) {
		// The analytics event is logged only when sharing is allowed, just before the base call
		// runs.
		if (FeatureGate.canShareFiles(this)) {
			Analytics.getInstance(this).logEvent("filemanager", "openWith");
			super.openFileWith(fileItem);
		}
	}

	@Override
	public void shareFiles(List<FileItem> files) {
		if (FeatureGate.canShareFiles(this)) {
			Analytics.getInstance(this).logEvent("filemanager", "email");
			super.shareFiles(files);
		}
	}

	@Override
	public void sendToGallery(List<FileItem> files) {

		if (FeatureGate.canShareFiles(this)) {
			Analytics.getInstance(this).logEvent("filemanager", "gallery");

			super.sendToGallery(files);
		}
	}

	@Override
	public void openSettings() {
		startActivity(new Intent(this, SettingsActivity.class));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A review is considered only after results for request codes 11 and 33.
		if (requestCode == 11 || requestCode == 33)
			requestReviewIfEligible();
	}

	@Override
	public void onCreate(Bundle inState) {
		super.onCreate(inState);
		AdManager.getInstance();
		Analytics.getInstance(this);

		// The manager is created here because onStart and connectCloudAccount use it, and
		// onDestroy releases it.
		cloudSync = new CloudSyncManager(this);

		Analytics.getInstance(this).startSession();
		Analytics.getInstance(this).logAppOpen();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		cloudSync.release();
	}

	@Override
	protected void onPause() {
		super.onPause();
		AppStats stats = AppStats.sharedStats;
		long fileCount = stats.getFileCount();
		// The current file count is stored as a string tracker property each time the activity
		// pauses.
		stats.getTracker().setProperty("numFiles", "" + fileCount);
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
		// An ad may be shown once resume has fully completed; the completion callback does
		// nothing.
		AdManager.getInstance().maybeShowAd(this, new Runnable() {
			@Override
			public void run() {
				//nothing need to happen here...
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		Analytics.getInstance(this).trackResume(this);
	}

	@Override
	protected void onStart() {
		super.onStart();

		// The steps are nested: purchases are checked only after the connection completes.
		// runOnUiThread then runs refreshUi directly on the main thread, or posts it there from
		// any other thread.
		cloudSync.connect(new Runnable() {
			@Override
			public void run() {
				cloudSync.checkPurchases(FileManagerFreeActivity.this, new Runnable() {
					@Override
					public void run() {

						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								refreshUi();
							}
						});

						cloudSync.queryPurchases(new BillingCallbacks.PurchasesListener() {
							@Override
							public void onPurchases(List<? extends Purchase> purchases) {
								// With at least one purchase, the stored subscription is cleared
								// and rebuilt from the first purchase's token and first product.
								// An empty list leaves the subscription untouched.
								if (!purchases.isEmpty()) {
									Purchase purchase = purchases.get(0);

									getAccountManager().clearSubscription();
									getAccountManager().createSubscription(purchase.getPurchaseToken(), purchase.getProducts().get(0));
								}
							}
						});
					}
				});
			}
		});
	}


	@Override
	public void onCutSelected() {
		if (FeatureGate.canEditFiles(this))
			super.onCutSelected();
	}

	@Override
	public void onCopySelected() {
		if (FeatureGate.canEditFiles(this))
			super.onCopySelected();
	}

	@Override
	public void onDeleteFiles(List<FileItem> fileItems) {
		if (FeatureGate.canEditFiles(this))
			super.onDeleteFiles(fileItems);
	}

	@Override
	public Class<?> getCloudActivityClass() {
		return CustomCloudUserActivity.class;
	}

	@Override
	public String getAppTitle() {
		return getResources().getString(R.string.app_name);
	}

	@Override
	public void connectCloudAccount() {
		cloudSync.queryPurchases(new BillingCallbacks.PurchasesListener() {
			@Override
			public void onPurchases(List<? extends Purchase> purchases) {
				// The first purchase's token and first product are used to connect the cloud
				// account; with no purchases, the upgrade screen is shown.
				if (!purchases.isEmpty()) {
					Purchase purchase = purchases.get(0);
					connectWithPurchase(purchase.getPurchaseToken(), purchase.getProducts().get(0));
				} else {
					CloudSyncManager.showUpgrade(FileManagerFreeActivity.this, true);
				}
			}
		});
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

}
