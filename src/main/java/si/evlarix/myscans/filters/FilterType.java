/*
 * Lists the image filters the screen offers, each paired with the string resource id of its
 * display name, exposed as nameResId.
 */
package si.evlarix.myscans.filters;

import si.evlarix.res.StringResources;

public enum FilterType {
  ORIGINAL(StringResources.Original),
  AUTOTONE(StringResources.Auto_tone),
  BW(StringResources.BAndW),
  GRAYSCALE(StringResources.Grayscale),
  COLOROUTLINE(StringResources.ColorOutline),
  BWOUTLINE(StringResources.BAndWOutline);

  public int nameResId;

  FilterType(int nameResId) {
    this.nameResId = nameResId;
  }
}
