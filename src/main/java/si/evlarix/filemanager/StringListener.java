/*
 * Callback interface that receives a single string through onString.
 */
package si.evlarix.filemanager;

public interface StringListener {
	public void onString(String path);
}
