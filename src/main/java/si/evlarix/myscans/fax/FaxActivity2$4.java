package si.evlarix.myscans.fax;

import si.evlarix.res.DrawableIds;
import si.evlarix.res.StringResources;

class FaxActivity2$4 implements PageIndexListener {
final FaxActivity2 activity;
  
FaxActivity2$4(FaxActivity2 FaxActivity2) {
	super();
	activity = FaxActivity2;
  }
  
  @Override
  public void onIndexSelected(int idx) {
	  if (activity.imagePages.get(activity.scrollListener.index).isSelected()) {
		  activity.selectedImage.setImageResource(DrawableIds.fax_pageselectedicon);
	  }
	  else {
		  activity.selectedImage.setImageResource(DrawableIds.fax_pageunselectedicon);
	  }
	  activity.pageNumberText.setText(activity.getString(StringResources.Page) + " "
			  + (idx + 1));
  }
}
