package si.evlarix.filemanager;

import si.evlarix.filemanager.utils.StepProgressCallback;

class BaseFolderActivity$28
  implements StepProgressCallback
{
  final BaseFolderActivity activity;
  
  BaseFolderActivity$28(BaseFolderActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onProgress(int paramInt1, int paramInt2, float paramFloat)
  {
    // Percent per step. Step 2 of 3 gives (2-1)*33.3+33.3 = 66.7, the share done once that step
    // ends; paramInt1 of 0 gives infinity.
    float f1 = 100.0F / paramInt1;
    // next is the step after the current one.
    this.activity.handler.post(new BaseFolderActivity$28$1(this, (paramInt2 - 1) * f1 + f1, paramFloat, paramInt1, paramInt2 + 1));
  }
}
