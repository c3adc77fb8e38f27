package si.evlarix.filemanager;

import android.content.Intent;

class BaseFolderActivity$10
  implements IntentListener
{
  final BaseFolderActivity activity;
  
  BaseFolderActivity$10(BaseFolderActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onIntent(Intent paramIntent)
  {
    // Show the root view only if it is hidden, so a visible one is not shown again.
    if (!this.activity.rootView.isShowing()) {
      this.activity.rootView.showDelayed(1000L);
    }
    // Runs each queued action once, then empties the queue; an action that queues another here
    // would change the list while it is being iterated.
    for (Runnable action : this.activity.pendingActions) {
      action.run();
    }
    this.activity.pendingActions.clear();
  }
}
