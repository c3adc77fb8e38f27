/*
 * EmptyHook implementation that stores its BaseFolderActivity reference and declares no methods of
 * its own.
 */
package si.evlarix.filemanager;

import si.evlarix.filemanager.views.EmptyHook;

class BaseFolderActivity$2
  implements EmptyHook
{
  final BaseFolderActivity activity;
  
  BaseFolderActivity$2(BaseFolderActivity activity)
  {
    this.activity = activity;
  }
}
