/*
 * Wraps a DocumentHorizontalList that is found in onCreateView and passes selection, focus,
 * listener and item calls straight to it, so every other method needs the view created first.
 */
package si.evlarix.myscans.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import si.evlarix.myscans.views.DocumentHorizontalList;
import si.evlarix.myscans.views.MyPdfImageView;
import si.evlarix.myscans.views.PdfImageListener;
import si.evlarix.res.LayoutIds;
import si.evlarix.res.ViewIds;

public class PageSelectFragment extends Fragment {

    DocumentHorizontalList list;

    public DocumentHorizontalList getList() {
        return list;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.page_select, parent, false);
        list = (DocumentHorizontalList) view.findViewById(ViewIds.myHorizontalListView);
        return view;
    }

    public void setSelectedPosition(int position) {
        list.setFocusedItem(position);
    }

    public int getSelectedPosition() {
        return list.getSelectedViewPosition();
    }

    public MyPdfImageView getFocusedItemView() {
        return (MyPdfImageView)list.getFocusedItemView();
    }

    public void setViewListener(PdfImageListener viewListener) {
        this.list.setPdfViewListener(viewListener);
    }

    /**
     * Passes -90 to the view's own reloadPage and leaves running onComplete to it; the list is not
     * touched.
     */
    public void rotateView(MyPdfImageView view, Runnable onComplete) {
        view.reloadPage(-90, onComplete);
    }

    /**
     * Returns the int result of calling removeItem(view, true) on the list.
     */
    public int indexOfView(MyPdfImageView view) {
        return list.removeItem(view,true);
    }
}
