/*
 * EmptyMarker implementation that stores its BaseFolderActivity reference and declares no methods.
 */
package si.evlarix.filemanager;

import si.evlarix.filemanager.views.EmptyMarker;

class BaseFolderActivity$8
  implements EmptyMarker
{
  final BaseFolderActivity activity;
  
  BaseFolderActivity$8(BaseFolderActivity activity)
  {
    this.activity = activity;
  }
}
