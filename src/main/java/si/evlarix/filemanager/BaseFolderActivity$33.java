/*
 * Long-click listener for a BaseFolderActivity that takes no action on long clicks.
 */
package si.evlarix.filemanager;

import android.view.View;

class BaseFolderActivity$33
  implements View.OnLongClickListener
{
  final BaseFolderActivity activity;
  
  BaseFolderActivity$33(BaseFolderActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public boolean onLongClick(View view)
  {
    // Returning false leaves the long click unconsumed for other handling.
    return false;
  }
}
