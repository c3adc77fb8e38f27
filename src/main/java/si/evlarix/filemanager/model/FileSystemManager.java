/*
 * Keeps the app's folder and file catalogue as a DOM tree parsed from Files.xml in the app
 * directory, and mirrors catalogue changes in the Documents and Thumbnails directories on disk.
 * Folders are Folder elements and files are File elements nested under them, each found by an
 * integer key attribute, while key 0 stands for the document element itself. Readers such as
 * getItems walk the tree, turn elements into FolderEntry and FileEntry objects through parseFolder
 * and parseFile, and sort them by sortOrder. Each mutating method edits the tree and then calls
 * saveXml, which rewrites the whole file and reloads cachedItems for the static currentFolderKey.
 * One shared instance is built lazily by getInstance or getOrCreateInstance, which run initStorage
 * before bootstrap.
 */
package si.evlarix.filemanager.model;

import android.app.Application;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import si.evlarix.filemanager.sort.SortOrder;
import si.evlarix.filemanager.utils.FileUtils;
import si.evlarix.filemanager.utils.ProgressListener;

public class FileSystemManager extends Application {

	/**
	 * Receives onStart, onFinish, onSuccess, onProgress and onError from bootstrap,
	 * migrateLegacyData and transferItems; it may be null, and every call site checks for that
	 * before calling it.
	 */
	protected LoadListener						listener;

	private SortOrder							sortOrder;
	/**
	 * Volatile for the double-checked null test in both factory methods; clearInstance sets it
	 * back to null so the next factory call builds, loads and bootstraps a fresh instance.
	 */
	private static volatile FileSystemManager	instance	= null;
	/**
	 * In-memory catalogue; set either by createEmptyXml or by parsing Files.xml in initStorage.
	 * Every reader and mutator below dereferences it directly, so initStorage must have run first.
	 */
	private Document							document	= null;

	/**
	 * Children of currentFolderKey as last loaded. getItems hands this same list back on a cache
	 * hit, saveXml and setCurrentFolder replace it, and setSortOrder clears it to null.
	 */
	private List<BaseEntry> cachedItems = new ArrayList<BaseEntry>();
	/**
	 * Pattern of the "modified" attribute, minute precision; parseFile reads with it and addFile
	 * writes with an identical pattern, so values round-trip with seconds dropped.
	 */
	private SimpleDateFormat	dateFormat	= new SimpleDateFormat("yyyy-MM-dd HH:mm");

	/**
	 * Key of the folder whose children cachedItems holds; 0, the default, is the root. parseFile
	 * also stamps it into each FileEntry it builds, before loadChildren overwrites that with the
	 * real parent key.
	 */
	private static int			currentFolderKey;
	
	public SortOrder getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(SortOrder sortOrder) {
		// A null cache counts as a miss in getItems, so the next read reloads the folder and sorts
		// it with the new order.
		this.cachedItems = null;
		this.sortOrder = sortOrder;
	}

	private Context				context;

	/**
	 * Empty hook that every catch block in the class reports to; a subclass can override it to
	 * surface failures.
	 */
	protected void onError(Exception ex) {
	}	

	@Override
	public void onCreate() {
		super.onCreate();
	}

	public void clearInstance() {
		instance = null;
	}
	
	/**
	 * Only later getInstance calls use this; the asset copy in initStorage reads the context just
	 * once, on the very first setup.
	 */
	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * The first call creates the instance, stores context and listener, then loads storage and
	 * bootstraps; a failure there goes to onError and the log, and the instance is still returned.
	 * Later calls only swap in the new context, so a listener passed after the first call is
	 * ignored.
	 */
	public static FileSystemManager getInstance(Context context, LoadListener listener) {
		if (instance == null) {			
			synchronized (FileSystemManager.class) {
				if (instance == null) {
					instance = new FileSystemManager();
					instance.context = context;
					instance.listener = listener;
					
					try {
						// initStorage must come first: bootstrap reads the attributes of the
						// document's first child, which exists only once the tree is loaded or
						// created.
						instance.initStorage();	
						instance.bootstrap("");
					} catch (Exception e) {
						instance.onError(e);
						Log.e(TAG, "error bootrstrapping filesystem: ", e);
					}
				}
			}
		} else {
			instance.setContext(context);
		}
		return instance;
	}
	
	/**
	 * Same lazy setup as getInstance but with no context or listener; methods in this class use it
	 * to reach the shared instance. When it is the first factory call, the asset copy in
	 * initStorage cannot reach a context and its catch-all block swallows the failure, so no
	 * preloaded files get registered.
	 */
	public static FileSystemManager getOrCreateInstance() {
		if (instance == null) {
			synchronized (FileSystemManager.class) {
				if (instance == null) {
					instance = new FileSystemManager();
					try {
						instance.initStorage();
						instance.bootstrap("");
					} catch (Exception e) {
						Log.e(TAG, "error bootrstrapping filesystem: ", e);
					}
				}
			}
		}
		return instance;
	}

	/**
	 * Makes sure the app directory exists. If Files.xml is absent it creates the file, builds an
	 * empty tree, copies every asset under preloadedFiles into the documents directory and
	 * registers each one at the root. Otherwise it parses the file, but only while no tree is
	 * loaded yet. The returned flag is false on every path.
	 */
	public boolean initStorage() throws IOException {
		boolean success = false;

		File data = new File(FileUtils.getAppDirectory());
		if (!data.exists()) {
			data.mkdirs();
		}
		
        File xml = new File(FileUtils.getAppDirectory() + "/Files.xml");
        
        if (!xml.exists()) {
            xml.createNewFile();
            // createEmptyXml assigns document, so the parse further down is skipped on first run;
            // the empty file on disk first gets content when createFile reaches saveXml.
            createEmptyXml();
            
            try {
            	// Reads the context through the static instance, which is this object whenever
            	// initStorage runs from a factory method.
            	AssetManager am = instance.context.getAssets();
        		String[] files = am.list("preloadedFiles");
        		if (files != null) {
        			for (String filename : files) {
        				InputStream in = null;
        				OutputStream out = null;
        				try {
        					in = am.open("preloadedFiles/" + filename);
        					File outFile = new File(FileUtils.getDocumentsDirectory());
        					outFile.mkdirs();
        					File outFile2 = new File(outFile, filename);
        					out = new FileOutputStream(outFile2);
        					FileUtils.copyStream(in, out);
        					out.close();

        					// The catalogue name is kept without the extension because createFile
        					// appends Settings2.getExtension() to build the file attribute, so the
        					// stored relative path matches the name of the copied file.
        					if (filename.endsWith(Settings2.getExtension())) {
        						filename = FileUtils.removeExtension(filename);
        					}
        					
        					// Arguments: note "", curlAngle 115, root folder key 0, position 0,
        					// and no origin file, so nothing is moved. Each call saves the XML,
        					// and position 0 puts each newer asset before the earlier ones.
        					getOrCreateInstance().createFile(filename, LabelColor.CLEAR, new Date(), getOrCreateInstance().createThumbnailName(new Date()), "", 115, 0, 0, null);
        				} catch (IOException e) {

        				} finally {
        					if (in != null) {
        						try {
        							in.close();
        						} catch (IOException e) {}
        					}
        					if (out != null) {
        						try {
        							out.close();
        						} catch (IOException e) {}
        					}
        				}
        			}
        		}
			} catch (Exception e) {
			}
        }

		// ParserConfigurationException and SAXException go to onError and leave document null; an
		// IOException propagates to the caller through the throws clause.
		if (this.document == null) {
			try {
				File files = new File(FileUtils.getAppDirectory() + "/Files.xml");
				document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(files);
			} catch (ParserConfigurationException ex) {
				onError(ex);
				ex.printStackTrace();
			} catch (SAXException ex) {
				onError(ex);
				ex.printStackTrace();
			}
		}
		
		return success;
	}

	/**
	 * getElementsByTagName returns Folder elements at any depth, so a key is found wherever the
	 * folder is nested. The first match is parsed; no match or a date parse error gives null. Key
	 * 0 only matches a Folder whose key attribute is 0, never the root element.
	 */
	public FolderEntry findFolder(int folderKey) {
		NodeList nl = document.getElementsByTagName("Folder");
		try {
			for (int i = 0; i < nl.getLength(); i++) {
				Node node = nl.item(i);
				if (node.getNodeType() == Node.ELEMENT_NODE && node.getNodeName().equals("Folder")) {
					Element e = (Element) node;
					// A missing or non-numeric key throws NumberFormatException, which the
					// ParseException handler below does not catch.
					int key = Integer.parseInt(e.getAttribute("key"));
					if (folderKey == key) {
						return parseFolder(e);
					}
				}
			}
		} catch (ParseException e) {
			onError(e);
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * The root maps to an empty name and an unknown key to null, so callers need to tell those two
	 * apart.
	 */
	public String getFolderName(int folderKey) {
		String result = null;
		
		if (folderKey == 0) {
			result = "";
		} else {
			FolderEntry currentFolder = findFolder(folderKey);
			if (currentFolder != null) {
				result = currentFolder.getName();
			}
		}
		
		return result;
	}
	
	/**
	 * Entries carry their key in getSize(), so the match is by key among the folder's FileEntry
	 * children. It goes through getItems, so for the current folder it may search the shared
	 * cached list.
	 */
	public BaseEntry findFile(int folderKey, int fileKey) {
		BaseEntry result = null;
		
		List<BaseEntry> items = getItems(folderKey);
		for (BaseEntry baseEntry : items) {
			if (baseEntry instanceof FileEntry && fileKey == baseEntry.getSize()) {
				result = baseEntry;
				break;
			}
		}

		return result;
	}
	
	/**
	 * Finds the target element, climbs parent elements while they are Folders, then adds a root
	 * placeholder and reverses. Example: key 7 inside folder 3 at root collects [7, 3], becomes
	 * [7, 3, root] and is returned as [root, 3, 7]. An unknown key gives just [root].
	 */
	public List<BaseEntry> getFolderPath(int key) {
		List<BaseEntry> result = new ArrayList<BaseEntry>();
		FolderEntry temp = null;
		NodeList nl = document.getElementsByTagName("Folder");
		try {
			for (int i = 0; i < nl.getLength(); i++) {
				Node node = nl.item(i);

				if (node.getNodeType() == Node.ELEMENT_NODE && node.getNodeName().equals("Folder")) {
					Element e = (Element) node;

					int folderKey = Integer.parseInt(e.getAttribute("key"));

					if (key == folderKey) {

						temp = parseFolder(e);

						result.add(temp);

						while (e.getParentNode().getNodeName().equals("Folder")) {
							e = (Element) e.getParentNode();

							FolderEntry folder = parseFolder(e);

							// Each step records the parent's key as the child's storage index, so
							// the returned entries know where they sit in the tree.
							temp.setStorageIndex(folder.getSize());
							result.add(folder);
							temp = folder;

						}
					}
				}
			}
		} catch (ParseException e) {
			onError(e);
			e.printStackTrace();
		}
		
		result.add(new FolderEntry("", 0));
		Collections.reverse(result);
		return result;
	}

	/**
	 * Loads direct child nodes only, never deeper descendants; folders are kept only when
	 * exists3() is true.
	 */
	private List<BaseEntry> loadChildren(NodeList nodes, int parentKey, FilterType type) throws ParseException {
		return loadChildren(nodes, parentKey, type, false);
	}

	/**
	 * Folders pass when type is not FILE, files when type is not FOLDER; each gets parentKey as
	 * its storage index. Files failing exists2() are logged and dropped unless includeAll is set.
	 * With null nodes the result is an empty list and no sorting is done.
	 */
	private List<BaseEntry> loadChildren(NodeList nodes, int parentKey, FilterType type, boolean includeAll) throws ParseException {
		List<BaseEntry> result = new ArrayList<BaseEntry>();
		if (nodes != null) {
			for (int i = 0; i < nodes.getLength(); i++) {

				Node node = nodes.item(i);
				if (node.getNodeType() == Node.ELEMENT_NODE && node.getNodeName().equals("Folder") && type != FilterType.FILE) {

					FolderEntry folder = parseFolder((Element) node);
					folder.setStorageIndex(parentKey);
					
					if (!folder.exists3()) {
						
					} else {
						result.add(folder);
					}

				} else if (node.getNodeType() == Node.ELEMENT_NODE && node.getNodeName().equals("File") && type != FilterType.FOLDER) {

					FileEntry file = parseFile((Element) node);
					file.setStorageIndex(parentKey);
					if (includeAll || file.exists2()) {
						result.add(file);
					} else {
						Log.e(TAG, "No File error " + file.getFullPath());
					}
				}
			}

			// The default is written back to the field, so later calls and getSortOrder see CUSTOM
			// rather than null.
			if (sortOrder == null) {
				sortOrder = SortOrder.CUSTOM;
			}

			switch (sortOrder) {
				case NAME_ASC:
					Collections.sort(result, new NameComparator(this));
					break;
				case NAME_DESC:
					Collections.sort(result, new NameDescComparator(this));
					break;
				case DATE_DESC:
					Collections.sort(result, new FolderFirstDateDescComparator(this));
					break;
				case DATE_ASC:
					Collections.sort(result, new FolderFirstDateComparator(this));
					break;
				// Keeps document order, which is the order set by the position arguments of
				// addFile, addFolder and reorderItems.
				case CUSTOM:
					// leave order unchanged
					break;
			}
		}

		return result;
	}
    
	public List<BaseEntry> getCachedItems() {
		return cachedItems;
	}
	
	public List<BaseEntry> getItems(int folderKey) {
		return getItems(folderKey, false);
	}

	public List<BaseEntry> getItems(int folderKey, boolean resort) {
		return getItems(folderKey, resort, false);
	}
	
	/**
	 * The cached list is returned only when folderKey equals currentFolderKey, resort is false and
	 * the cache is non-null and non-empty, so an empty folder reloads on every call. A reload does
	 * not update the cache. An unknown folder key returns null.
	 */
	public List<BaseEntry> getItems(int folderKey, boolean resort, boolean includeAll) {
		List<BaseEntry> result = null;
		
		if (folderKey != FileSystemManager.currentFolderKey || resort || getCachedItems() == null || getCachedItems().isEmpty()) {
			if (folderKey == 0) {

				try {
					// A document with no child passes null nodes, which gives an empty list.
					if (document.getFirstChild() != null)
						result = loadChildren(document.getFirstChild().getChildNodes(), folderKey, FilterType.ALL, includeAll);
					else
						result = loadChildren(null, folderKey, FilterType.ALL, includeAll);
				} catch (ParseException e) {
					onError(e);
					e.printStackTrace();
				}

			} else {

				NodeList nl = document.getElementsByTagName("Folder");
				try {
					for (int i = 0; i < nl.getLength(); i++) {
						Node node = nl.item(i);
						if (node.getNodeType() == Node.ELEMENT_NODE && node.getNodeName().equals("Folder")) {
							Element e = (Element) node;
							int key = Integer.parseInt(e.getAttribute("key"));
							
							if (folderKey == key) {
								FolderEntry folder = parseFolder(e);

								// The folder's key is passed as parentKey, so every child entry
								// gets this folder as its storage index.
								result = loadChildren(node.getChildNodes(), folder.getSize(), FilterType.ALL, includeAll);
								break;
							}
						}
					}
				} catch (ParseException e) {
					onError(e);
					e.printStackTrace();
				}
			}
		} else {
			result = getCachedItems();
		}
		return result;
	}

	/**
	 * Like getItems, but with no cache, only FILE entries and no includeAll; an unknown key or a
	 * parse error returns null.
	 */
	public List<BaseEntry> getFiles(int folderKey) {
		if (folderKey == 0) {

			try { 
				if (document.getFirstChild() != null)
					return loadChildren(document.getFirstChild().getChildNodes(), folderKey, FilterType.FILE);
				else 
					return loadChildren(null, folderKey, FilterType.FILE);
			} catch (ParseException e) {
				onError(e);
				e.printStackTrace();
			}
		} else {

			NodeList nl = document.getElementsByTagName("Folder");
			try {
				for (int i = 0; i < nl.getLength(); i++) {
					Node node = nl.item(i);
					if (node.getNodeType() == Node.ELEMENT_NODE && node.getNodeName().equals("Folder")) {
						Element e = (Element) node;
						int key = Integer.parseInt(e.getAttribute("key"));
						
						if (folderKey == key) {
							FolderEntry folder = parseFolder(e);

							return loadChildren(node.getChildNodes(), folder.getSize(), FilterType.FILE);
						}
					}
				}
			} catch (ParseException e) {
				onError(e);
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Counterpart of getFiles that keeps only Folder children; also uncached, with null for an
	 * unknown key.
	 */
	public List<BaseEntry> getFolders(int folderKey) {
		if (folderKey == 0) {

			try {
				if (document.getFirstChild() != null)
					return loadChildren(document.getFirstChild().getChildNodes(), folderKey, FilterType.FOLDER);
				else
					return loadChildren(null, folderKey, FilterType.FOLDER);
			} catch (ParseException e) {
				onError(e);
				e.printStackTrace();
			}
		} else {

			NodeList nl = document.getElementsByTagName("Folder");
			try {
				for (int i = 0; i < nl.getLength(); i++) {
					Node node = nl.item(i);
					if (node.getNodeType() == Node.ELEMENT_NODE && node.getNodeName().equals("Folder")) {
						Element e = (Element) node;
						int key = Integer.parseInt(e.getAttribute("key"));
						
						if (folderKey == key) {
							FolderEntry folder = parseFolder(e);
							return loadChildren(node.getChildNodes(), folder.getSize(), FilterType.FOLDER);
						}
					}
				}
			} catch (ParseException e) {
				onError(e);
				e.printStackTrace();
			}
		}
		return null;
	}

	public List<BaseEntry> getChildItems(int folderKey) {	
		return getItems(folderKey);
	}

	/**
	 * Shortcut for a brand-new folder: alreadyModified false, so the key -1 is never read.
	 */
	public FolderEntry createFolder(String name, LabelColor color, String password, String iconName, int position, int parentKey) {
		return createFolder(name, color, password, iconName, position, parentKey, false, -1);
	}
	
	/**
	 * Fills the entry first: a fresh document-wide key from nextFolderKey, a new thumbnail name in
	 * the extension field, the parent key, and selected set when the password is non-blank. Then
	 * it either adds a new element or clones an existing folder, and finally creates the folder's
	 * document and thumbnail directories.
	 */
	public FolderEntry createFolder(String name, LabelColor color, String password, String iconName, int position, int parentKey, boolean alreadyModified, int key) {
		FolderEntry result = new FolderEntry(name, 0, color, password, iconName);
		
		result.setSize(nextFolderKey());
		result.setExtension(createThumbnailName(new Date()));
		result.setStorageIndex(parentKey);
		
 		if (password != null && !"".equals(password.trim())) {
			result.setSelected(true);
		} else {
			result.setSelected(false);
		}
		
		if (!alreadyModified) {
			// The root entry of getAllFolders, with its empty name, would match any name.
			if (hasDuplicateName(result, getAllFolders())) {
				result.setName(makeUniqueName(result, getAllFolders()));
			}
			addFolder(result, position, parentKey);

		} else {
			result.setName(name);
			// The folder keyed key is cloned with its content under the new attributes. The name is
			// kept as given, so the caller must already have made it unique.
			duplicateFolder(parentKey, position, result, key);
		}
		
		// The top-level directories are ensured first so the nested mkdirs below always have their
		// base.
		File docDir = new File(FileUtils.getAppDirectory() + "/Documents");
		File thumbDir = new File(FileUtils.getAppDirectory() + "/Thumbnails");
		
		if (!docDir.exists()) {
			docDir.mkdirs();
		}
		if (!thumbDir.exists()) {
			thumbDir.mkdirs();
		}
		
		// Directory paths are built from folder names, e.g. parent path "/Documents/Work/" plus
		// "Notes", so they rely on the name finalized above.
		File docInnerDir = new File(FileUtils.getAppDirectory() + getDocumentPath(parentKey) + result.getName());
		File thumbInnerDir = new File(FileUtils.getAppDirectory() + getThumbnailPath(parentKey) + result.getName());

		if (!docInnerDir.exists()) {
			docInnerDir.mkdirs();
		}
		
		if (!thumbInnerDir.exists()) {
			thumbInnerDir.mkdirs();
		}
		
		return result;
	}

	/**
	 * Builds "Thumbnail_" + yyyyMMdd + "_" + HHmmss + "_" + four digits + ".png" from the given
	 * time. The name is only returned; no image file is written here.
	 */
	public String createThumbnailName(Date dateModified) {
		SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyyMMdd");
		SimpleDateFormat timeFormatter = new SimpleDateFormat("HHmmss");
		// Truncating Math.random() * 9999 gives 0 to 9998, and %04d pads it, e.g. 7 becomes
		// "0007".
		int random = (int) (Math.random() * 9999);
		String randomString = String.format("%04d", random);
		return "Thumbnail_" + dateFormatter.format(dateModified) + "_" + timeFormatter.format(dateModified) + "_" + randomString + ".png";
	}

	/**
	 * Adds each named folder on the path from getFolderPath; e.g. folder Q1 inside Work gives
	 * "/Documents/Work/Q1/". The root and any unknown key both give "/Documents/". Since paths
	 * follow names, a folder rename has to move its directory too, as renameFolder does.
	 */
	public String getDocumentPath(int folderKey) {	
		String path = "/Documents/";
		List<BaseEntry> folders = getFolderPath(folderKey);
		
		for (BaseEntry baseEntry : folders) {
			if (baseEntry instanceof FolderEntry && !"".equals(baseEntry.getName())) {
				path += baseEntry.getName() +"/";
			}
		}
		
		return path;
	}

	/**
	 * Same construction as getDocumentPath under "/Thumbnails/", so a folder's thumbnail tree
	 * mirrors its document tree.
	 */
	public String getThumbnailPath(int folderKey) {
		String path = "/Thumbnails/";
		List<BaseEntry> folders = getFolderPath(folderKey);
		
		for (BaseEntry baseEntry : folders) {
			if (baseEntry instanceof FolderEntry && !"".equals(baseEntry.getName())) {
				path += baseEntry.getName() + "/";
			}
		}
		
		return path;
	}

	public FileEntry copyFile(FileEntry sourceFile, int fromFolderKey, int toFolderKey) {
		return copyFile(sourceFile, fromFolderKey, toFolderKey, null);
	}

	/**
	 * The copy name is worked out against the source folder's existing files, and the source paths
	 * are taken from the source's storage index before anything is created. A new entry is then
	 * registered with a fresh date, key and thumbnail name, after which the document and thumbnail
	 * files are copied on disk.
	 */
	public FileEntry copyFile(FileEntry sourceFile, int fromFolderKey, int toFolderKey, Marker marker) {
		Date newModifiedDate = new Date();
		// A null folder for the root key makes makeCopyFileName read the root's items.
		String filename = makeCopyFileName(findFolder(fromFolderKey), sourceFile);
		String fromFilePath = FileUtils.getAppDirectory()  + getDocumentPath(sourceFile.getStorageIndex())  + sourceFile.getRelativePath();
		String fromThumbPath = FileUtils.getAppDirectory() + getThumbnailPath(sourceFile.getStorageIndex()) + sourceFile.getExtension();
		String thumbPath = createThumbnailName(newModifiedDate);

		// createFile may change the name again to keep it unique, so the target paths below read
		// the relative path and thumbnail name back from the returned entry.
		FileEntry targetFile = createFile(filename, sourceFile.getColor(), newModifiedDate, thumbPath, sourceFile.getMimeType(), sourceFile.getIndex(), fromFolderKey, toFolderKey, null);

		String toThumbPath = FileUtils.getAppDirectory() + getThumbnailPath(fromFolderKey) + targetFile.getExtension();
		String toFilePath = FileUtils.getAppDirectory() + getDocumentPath(fromFolderKey) + targetFile.getRelativePath();
		
		FileUtils.copyFile(fromFilePath, toFilePath);
		FileUtils.copyFile(fromThumbPath, toThumbPath);
		
		return targetFile;
	}
	
	/**
	 * Clears the caller's list and fills it with entries from every folder, the root included
	 * through getAllFolders' placeholder, whose lowercased name contains the filter. The filter
	 * itself is not lowercased, so only lowercase filter text can match. An entry already in the
	 * list, as judged by its contains, is not added twice.
	 */
	public List<BaseEntry> searchItems(String filter, List<BaseEntry> search) {
		search.clear();
		List<BaseEntry> folders = getAllFolders();
		for (BaseEntry baseEntry : folders) {
			if (baseEntry.getName().toLowerCase().contains(filter)) {
			}
			List<BaseEntry> items = getItems(baseEntry.getSize());
			for (BaseEntry baseEntry2 : items) {
				if (baseEntry2.getName().toLowerCase().contains(filter) && !search.contains(baseEntry2)) {
					search.add(baseEntry2);
				}
			}
		}
		return search;
	}

	public FolderEntry copyFolder(FolderEntry sourceFolder, int toFolderKey) {
		return copyFolder(sourceFolder, toFolderKey, null);
	}

	/**
	 * alreadyModified true makes createFolder clone the source element with everything under it,
	 * keeping the password and icon name and using a clear color. The clone stays under the
	 * source's own parent. Then the source's document and thumbnail directory trees are copied
	 * recursively into the new folder's directories.
	 */
	public FolderEntry copyFolder(FolderEntry sourceFolder, int toFolderKey, ProgressListener progressListener) {
		FolderEntry targetFolder = createFolder(makeCopyFolderName(sourceFolder), LabelColor.CLEAR, sourceFolder.getRelativePath(), sourceFolder.getIconName(), toFolderKey, sourceFolder.getStorageIndex(), true, sourceFolder.getSize());

		// These paths are resolved after createFolder because the target's paths need its new name
		// and key to be in the tree.
		String fromDocumentPath = FileUtils.getAppDirectory() + getDocumentPath(sourceFolder.getSize());
		String fromThumbnailPath = FileUtils.getAppDirectory() + getThumbnailPath(sourceFolder.getSize());
		
		String toThumbnailPath = FileUtils.getAppDirectory() + getThumbnailPath(targetFolder.getSize());
		String toDocumentPath = FileUtils.getAppDirectory() + getDocumentPath(targetFolder.getSize());
		
		FileUtils.copyRecursive(fromDocumentPath, toDocumentPath);
		FileUtils.copyRecursive(fromThumbnailPath, toThumbnailPath);
		
		return targetFolder;
	}
		
	/**
	 * Reloads the folder with resort set, then returns the smallest positive number not used as a
	 * key by any entry there; folder keys count as taken as well, since the inner scan does not
	 * check type. Example: keys {1, 2, 4} give 3, and keys {1, 2, 3} give 4. A folder with no
	 * FileEntry children always gives 1.
	 */
	public int nextFileKey(int folderKey) {
		List<BaseEntry> items = getItems(folderKey, true);
		
		int result = 0;
		int biggest = 0;
		for (BaseEntry baseEntry : items) {
			if (baseEntry instanceof FileEntry) {
				biggest = result;
				for (result = 1; result <= items.size(); result++) {
					boolean found = false;
					for (BaseEntry baseEntry2 : items) {
						found = baseEntry2.getSize() == result || found;
						if (found) {
							biggest = result;
						}
					}
					if (!found) {
						return result;
					}
				}
			}
		}
		
		return 1 + biggest;
	}

	/**
	 * The key comes from nextFileKey and the relative path starts as name plus
	 * Settings2.getExtension(). A name clash with the folder's files renames the entry and resets
	 * its relative path. An origin file under the app directory is then moved into the folder's
	 * document directory, and the element is written at the given child position.
	 */
	public FileEntry createFile(String name, LabelColor color, Date modified, String thumbnail, String mimeType, int index, int folderKey, int position, String originFile) {
		List<BaseEntry> items = null;
		FileEntry result;
		items = getFiles(folderKey);
		result = new FileEntry(name, nextFileKey(folderKey), color, name + Settings2.getExtension(), modified, thumbnail, mimeType, index, folderKey);

		if (hasDuplicateName(result, items)) {
			result.setName(makeUniqueName(result, items));
			result.setRelativePath(result.getName() + Settings2.getExtension());
		}
		
		if (originFile != null) {
			String fromPath = FileUtils.getAppDirectory()  + "/" + originFile;
			String toPath   = FileUtils.getAppDirectory()  + getDocumentPath(folderKey) + result.getRelativePath();
	
			// Equal paths skip the move, so registering a file that already sits in place leaves
			// it untouched.
			if (!fromPath.equals(toPath)) {
				FileUtils.moveFile(fromPath, toPath);
			}
		}
		
		// A root file gets no parent entry; a nested one takes the parsed parent and that parent's
		// key as storage index.
		if (folderKey == 0) {
			addFile(result, null, position);
		} else {
			FolderEntry parent = findFolder(folderKey);
			result.setParent(parent);
			result.setStorageIndex(parent.getSize());
			addFile(result, parent, position);
		}

		return result;
	}
	
	/**
	 * The clash test uses only the current folder's files, but the unique name is then computed
	 * against all of its items, folders included.
	 */
	public String makeUniqueFileName(String name) {    
		FileEntry proxyEntry = new FileEntry(name);
		List<BaseEntry> items = getFiles(FileSystemManager.currentFolderKey);

		if (hasDuplicateName(proxyEntry, items)) {
			return makeUniqueName(proxyEntry, getItems(FileSystemManager.currentFolderKey));
		}
    	return name;
    }

	/**
	 * Returns the smallest positive number not used by any Folder key anywhere in the document, so
	 * folder keys are unique across the whole tree. Example: keys {1, 2, 5} give 3, keys {1, 2, 3}
	 * give 4, and no folders at all gives 1. Each candidate rescans every folder, so the cost
	 * grows with the square of the folder count.
	 */
	public int nextFolderKey() {
		NodeList nl = document.getElementsByTagName("Folder");
		int nextFolderKey = 1;
		int nextFolderKeyTemp = 0;

		for (int i = 1; i <= nl.getLength(); i++) {
			boolean found = false;
			for (int j = 0; j < nl.getLength(); j++) {
				Node node = nl.item(j);
				Element e = (Element) node;
				int key = Integer.parseInt(e.getAttribute("key"));
				
				if (key == i) {
					found = true;
				}
			}

			if (!found) {
				nextFolderKey = i;
				return nextFolderKey;
			}
			nextFolderKeyTemp = i;
		}

		return nextFolderKeyTemp + 1;
	}

	/**
	 * The base name is the part before the first " copy", trimmed. Sibling folders whose name
	 * contains the base and then " copy" add their trailing number, or 0 for a bare " copy". The
	 * result uses the first missing number in the run 0, 1, 2 and so on. Example: siblings "Report
	 * copy" and "Report copy 1" give {0, 1} and "Report copy 2"; with only "Report copy 1" the run
	 * breaks at 0, giving "Report copy".
	 */
	public String makeCopyFolderName(FolderEntry sourceFolder) {
		String partialName = sourceFolder.getName().substring(0, (sourceFolder.getName().indexOf(" copy") == -1 ? sourceFolder.getName().length() : sourceFolder.getName().indexOf(" copy"))).trim();
		List<BaseEntry> items = getItems(sourceFolder.getStorageIndex());
		List<Integer> copies = new ArrayList<Integer>();
		
		for (BaseEntry baseEntry : items) {
			if (baseEntry instanceof FolderEntry && baseEntry.getName().contains(partialName) && baseEntry.getName().replace(partialName, "").contains(" copy")) {
				String copyNumber = baseEntry.getName().replace(partialName, "").replace("copy", "").trim();
				
				if (!"".equals(copyNumber)) {
					try {
						// A trailing part that is not a number is logged and left out of the
						// count.
						copies.add(Integer.parseInt(copyNumber));
					} catch (Exception ex) {
						onError(ex);
						Log.e(TAG, "Error parsing copy number !");
					}
				} else {
					copies.add(0);
				}
			}
		}
		int copyMax = 0;
		// copyMax ends up as the length of the unbroken run starting at 0, and 0 means no plain
		// copy exists yet.
		for (int i = 0; i < copies.size(); i++) {
			boolean copyFound = false;
			for (Integer integer : copies) {
				copyFound = i == integer || copyFound;
			}
			
			if (!copyFound) {
				break;
			} else {
				copyMax = 1+i;
			}
		}
		
		if (copyMax == 0) {
			return partialName + " copy";
		} else {
			return partialName + " copy " + copyMax;
		}
	}

	/**
	 * Same scheme as makeCopyFolderName for FileEntry siblings, except that the base name is not
	 * trimmed. A null folder makes it read the root's items.
	 */
	public String makeCopyFileName(BaseEntry sourceFolder, FileEntry sourceFile) {
		String partialName = sourceFile.getName().substring(0, (sourceFile.getName().indexOf(" copy") == -1 ? sourceFile.getName().length() : sourceFile.getName().indexOf(" copy")));
		List<BaseEntry> items = sourceFolder == null ? getItems(0) : getItems(sourceFolder.getSize());
		List<Integer> copies = new ArrayList<Integer>();
		
		for (BaseEntry baseEntry : items) {
			if (baseEntry instanceof FileEntry && baseEntry.getName().contains(partialName) && baseEntry.getName().replace(partialName, "").contains(" copy")) {
				String copyNumber = baseEntry.getName().replace(partialName, "").replace("copy", "").trim();
				
				if (!"".equals(copyNumber)) {
					try {
						copies.add(Integer.parseInt(copyNumber));
					} catch (Exception ex) {
						onError(ex);
						Log.e(TAG, "Error parsing copy number !");
					}
				} else {
					copies.add(0);
				}
			}
		}
		int copyMax = 0;
		for (int i = 0; i < copies.size(); i++) {
			boolean copyFound = false;
			for (Integer integer : copies) {
				copyFound = i == integer || copyFound;
			}
			
			if (!copyFound) {
				break;
			} else {
				copyMax = 1+i;
			}
		}
		
		if (copyMax == 0) {
			return partialName + " copy";
		} else {
			return partialName + " copy " + copyMax;
		}
	}

	/**
	 * Looks at entries with a different key whose name contains this name or is contained in it.
	 * Each one adds the number after the last space of its leftover text, or 0 when nothing is
	 * left, and the first gap in 0, 1, 2 and so on is appended. Example: "Notes" among "Notes" and
	 * "Notes 1" collects {0, 1} and returns "Notes 2". With no other such entries the name comes
	 * back unchanged.
	 */
	public String makeUniqueName(BaseEntry sourceEntry, List<BaseEntry> items) {
		String partialName = sourceEntry.getName();
		
		List<Integer> copies = new ArrayList<Integer>();
		
		for (BaseEntry baseEntry : items) {
			if (sourceEntry.getSize() != baseEntry.getSize() && (baseEntry.getName().contains(partialName) || partialName.contains(baseEntry.getName()))) {
				
				String tempPartialName = baseEntry.getName().replace(partialName, "");
				// The space test runs on the other entry's full name, but the cut is made in the
				// leftover; for "Notes 1" the leftover " 1" is cut after its space, giving "1".
				String copyNumber = tempPartialName.substring(baseEntry.getName().lastIndexOf(" ") > 0 ? tempPartialName.lastIndexOf(" ")+1 : tempPartialName.length());
				if (!"".equals(copyNumber)) {
					try {
						copies.add(Integer.parseInt(copyNumber));
					} catch (Exception ex) {
						onError(ex);
						Log.e(TAG, "Error parsing copy number !");
					}
				} else {
					copies.add(0);
				}
			}
		}
		int copyMax = 0;
		for (int i = 0; i < copies.size(); i++) {
			boolean copyFound = false;
			for (Integer integer : copies) {
				copyFound = i == integer || copyFound;
			}
			
			if (!copyFound) {
				break;
			} else {
				copyMax = 1+i;
			}
		}
		
		if (copyMax == 0) {
			return partialName;
		} else {
			return partialName + " " + copyMax;
		}
	}

	/**
	 * For the root it scans the document element's direct File children; otherwise it scans the
	 * direct File children of each Folder with that key. Matching is by key, so only the given
	 * folder is searched. Any failure, including one in saveXml, is logged rather than thrown.
	 */
	public void removeFile(FileEntry node, int folderKey) {
		try {

			if (folderKey == 0) {
				
				Node current = document.getDocumentElement();
				Element parent = (Element) current;
				if (current.hasChildNodes()) {
					NodeList nl = ((Element) current).getChildNodes();
					for (int j = 0; j < nl.getLength(); j++) {
						Node node2 = nl.item(j);
						if (node2.getNodeType() == Node.ELEMENT_NODE && node2.getNodeName().equals("File")) {
							Element e = (Element) node2;
							int key = Integer.parseInt(e.getAttribute("key"));
							if (node.getSize() == key) {
								parent.removeChild(e);
							}
						}
					}
				}
			} else {

				NodeList nl = document.getElementsByTagName("Folder");
				for (int i = 0; i < nl.getLength(); i++) {
					Node node2 = nl.item(i);
					if (node2.getNodeType() == Node.ELEMENT_NODE) {
						Element e2 = (Element) node2;
						int key2 = Integer.parseInt(e2.getAttribute("key"));
						
						if (folderKey == key2 && node2.hasChildNodes()) {
							NodeList nl2 = ((Element) node2).getChildNodes();
							for (int j = 0; j < nl2.getLength(); j++) {
								Node node3 = nl2.item(j);
								if (node3.getNodeType() == Node.ELEMENT_NODE && node3.getNodeName().equals("File")) {
									Element e3 = (Element) node3;
									int key3 = Integer.parseInt(e3.getAttribute("key"));
									
									if (node.getSize() == key3) {
										node2.removeChild(e3);
									}
								}
							}
						}
					}
				}
			}
			saveXml();
		} catch (Exception ex) {
			onError(ex);
			Log.e(TAG, "Error Parsing: ", ex);
		}
	}
	
	/**
	 * Each Folder with that key is removed from its parent together with its whole subtree; the
	 * directories on disk are left to the caller, as deleteItems does.
	 */
	public boolean removeFolder(FolderEntry folder) {
		try {
			NodeList nl = document.getElementsByTagName("Folder");
			for (int i = 0; i < nl.getLength(); i++) {
				Node node = nl.item(i);
				if (node.getNodeType() == Node.ELEMENT_NODE) {
					Element e = (Element) node;
					int key = Integer.parseInt(e.getAttribute("key"));
					
					if (folder.getSize() == key) {
						Node p = node.getParentNode();
						Element element = (Element) p;
						element.removeChild(node);
					}
				}
			}
			saveXml();
		} catch (Exception ex) {
			onError(ex);
			Log.e(TAG, "Error Parsing: ", ex);
		}
		return false;
	}
	
	/**
	 * Position 0 puts the new element before the parent's current first child.
	 */
	public void addFile(FileEntry file, FolderEntry parent) {
		addFile(file, parent, 0);
	}

	/**
	 * The parent's child node at index position becomes the anchor to insert before; an index past
	 * the end, or an empty parent, appends. A parent that cannot be found adds nothing, but the
	 * save still runs.
	 */
	public void addFile(FileEntry file, FolderEntry parent, int position) {
		try {
			NodeList nl = document.getElementsByTagName("Folder");

			SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			
			if (parent == null) {
				Node current = document.getDocumentElement();
				Element childElement = null;
				Node node = current;
				if (node.hasChildNodes()) {
					NodeList nl2 = ((Element) node).getChildNodes();
					for (int j = 0; j < nl2.getLength(); j++) {
						if (j == position) {
							childElement = (Element) nl2.item(j);
						}
					}
				}
				Element fileElement = document.createElement("File");
				// Attribute layout read back by parseFile: title, key, color ordinal, file,
				// modified, thumbnail, note and curlAngle.
				fileElement.setAttribute("title", file.getName());
				fileElement.setAttribute("key", Integer.toString(file.getSize()));
				fileElement.setAttribute("color", Integer.toString(file.getColor().ordinal()));
				fileElement.setAttribute("file", file.getRelativePath());
				// Only minutes are stored, so a reloaded entry's date loses its seconds.
				fileElement.setAttribute("modified", dateFormatter.format(file.getModified()));
				fileElement.setAttribute("thumbnail", file.getExtension());
				fileElement.setAttribute("note", file.getMimeType());
				fileElement.setAttribute("curlAngle", Integer.toString(file.getIndex()));
				
				if (childElement == null) {
					current.appendChild(fileElement);
				} else {
					current.insertBefore(fileElement, childElement);
				}

			} else {
				for (int i = 0; i < nl.getLength(); i++) {
					Node node = nl.item(i);
					if (node.getNodeType() == Node.ELEMENT_NODE) {
						Element e = (Element) node;
						int key = Integer.parseInt(e.getAttribute("key"));
						
						if (parent.getSize() == key) {
							Element childElement = null;
							
							if (node.hasChildNodes()) {
								NodeList nl2 = ((Element) node).getChildNodes();
								for (int j = 0; j < nl2.getLength(); j++) {
									if (j == position) {
										childElement = (Element) nl2.item(j);
									}
								}
							}
							Element fileElement = document.createElement("File");
							fileElement.setAttribute("title", file.getName());
							fileElement.setAttribute("key", Integer.toString(file.getSize()));
							fileElement.setAttribute("color", Integer.toString(file.getColor().ordinal()));
							fileElement.setAttribute("file", file.getRelativePath());
							fileElement.setAttribute("modified", dateFormatter.format(file.getModified()));
							fileElement.setAttribute("thumbnail", file.getExtension());
							fileElement.setAttribute("note", file.getMimeType());
							fileElement.setAttribute("curlAngle", Integer.toString(file.getIndex()));
							
							if (childElement == null) {
								node.appendChild(fileElement);
							} else {
								node.insertBefore(fileElement, childElement);
							}
						}
					}
				}
			}
			saveXml();
		} catch (Exception ex) {
			onError(ex);
			Log.e(TAG, "Error Parsing: ", ex);
		}
	}

	/**
	 * The root parent is the document's first child; otherwise it is the Folder with parentKey.
	 * Position works as in addFile. An unknown parentKey leaves the child list null, so the call
	 * fails inside the try and is only logged. The password goes into the password attribute and
	 * the icon name into passwordType, the same two that parseFolder reads back.
	 */
	public void addFolder(FolderEntry folder, int position, int parentKey) {
		try {
			Element current = null;
			NodeList nl = null;

			if (parentKey == 0) {
				current = (Element) document.getFirstChild();
				nl = document.getFirstChild().getChildNodes();
			} else {
				NodeList nl2 = document.getElementsByTagName("Folder");
				for (int i = 0; i < nl2.getLength(); i++) {
					Node node = nl2.item(i);
					if (node.getNodeType() == Node.ELEMENT_NODE) {
						current = (Element) node;
						int key = Integer.parseInt(current.getAttribute("key"));
						
						if (key == parentKey) {
							nl = current.getChildNodes();
							break;
						}
					}
				}
			}
			Element childElement = null;

			if (nl.getLength() > 0) {
				for (int i = 0; i < nl.getLength(); i++) {
					if (i == position) {
						childElement = (Element) nl.item(i);
					}
				}
			}
			Element newFolder = document.createElement("Folder");
			newFolder.setAttribute("key", Integer.toString(folder.getSize()));
			newFolder.setAttribute("title", folder.getName());
			newFolder.setAttribute("color", Integer.toString(folder.getColor().ordinal()));
			newFolder.setAttribute("iCloud", "NO");
			newFolder.setAttribute("password", folder.getRelativePath());
			newFolder.setAttribute("passwordType", folder.getIconName());
			newFolder.setAttribute("thumbnail", folder.getExtension());
			
			if (childElement == null) {
				current.appendChild(newFolder);
			} else {
				current.insertBefore(newFolder, childElement);
			}
			
			saveXml();
		} catch (Exception ex) {
			onError(ex);
			Log.e(TAG, "Error Parsing: ", ex);
		}
	}

	/**
	 * Entries are removed from the list getItems returned, which may be the shared cache, then
	 * from the catalogue, and then their files are deleted. File paths use folderKey, so every
	 * selected entry must live in that folder.
	 */
	public void deleteItems(int folderKey, List<BaseEntry> selection) {
		List<BaseEntry> items = getItems(folderKey);

		for (BaseEntry baseEntry : selection) {
			items.remove(baseEntry);

			if (baseEntry instanceof FileEntry) {
				removeFile((FileEntry) baseEntry, folderKey);

				String thumbnailPath = FileUtils.getAppDirectory() + getThumbnailPath(folderKey) + baseEntry.getExtension();
				File thumbnailFile = new File(thumbnailPath);

				// An empty thumbnail name would make the path the thumbnail directory itself, so
				// the delete is skipped then; the same goes for an empty relative path below.
				if (!"".equals(baseEntry.getExtension()) && !thumbnailFile.delete()) {
					Log.e(TAG, "Error delete thumb");
				}

				String filePath = FileUtils.getAppDirectory() + getDocumentPath(folderKey) + ((FileEntry) baseEntry).getRelativePath();
				File file = new File(filePath);
				if (!"".equals(((FileEntry) baseEntry).getRelativePath())) {
					file.delete();
				} 
			} else if (baseEntry instanceof FolderEntry) {
				removeFolder((FolderEntry) baseEntry);

				// The path is built from the parent folder's key, so it resolves to the folder's
				// directory under its parent.
				String docPath = FileUtils.getAppDirectory() + getDocumentPath(folderKey) + baseEntry.getName();
				String thumbPath = FileUtils.getAppDirectory() + getThumbnailPath(folderKey) + baseEntry.getName();

				File docFile = new File(docPath);
				File thumbFile = new File(thumbPath);

				FileUtils.deleteRecursive(docFile);
				FileUtils.deleteRecursive(thumbFile);
			}
		}
	}
	
	/**
	 * Each selected entry is cast to FolderEntry, so the list may hold only folders; its parent is
	 * found from its path rather than passed in.
	 */
	public void deleteItems(List<BaseEntry> selection) {
		
		for (BaseEntry baseEntry : selection) {
			getItems(baseEntry.getSize());

			// Must run before removeFolder, since getFolderPath can only climb to the parent while
			// the element is still in the tree.
			List<BaseEntry> path = getFolderPath(baseEntry.getSize());
			// The parent is the second-to-last entry; e.g. path [root, 3, 7] gives key 3, and a
			// path of just [root] gives 0.
			int parentKey = path.size() > 1 ? path.get(path.size() - 2).getSize() : 0;

			removeFolder((FolderEntry) baseEntry);

			String docPath = getDocumentPath(parentKey) + baseEntry.getName();
			String thumbPath = getThumbnailPath(parentKey) + baseEntry.getName();

			File docFile = new File(FileUtils.getAppDirectory() + docPath);
			File thumbFile = new File(FileUtils.getAppDirectory() + thumbPath);

			FileUtils.deleteRecursive(docFile);
			FileUtils.deleteRecursive(thumbFile);
		}
	}

	/**
	 * The old paths are captured before the name changes. The new name is made unique among the
	 * siblings, the relative path is rebuilt from it, and the document is moved. Then the File
	 * element with the entry's key in its parent node gets the new title and file attributes. If
	 * the parent node cannot be found it returns without saving.
	 */
	public void renameFile(FileEntry entry, String name) {
		String originalDocPath = FileUtils.getAppDirectory() + getDocumentPath(entry.getStorageIndex()) + entry.getRelativePath();
		String originalThumbPath = FileUtils.getAppDirectory() + getThumbnailPath(entry.getStorageIndex()) + entry.getExtension();

		entry.setName(name);

		if (hasDuplicateName(entry, getItems(entry.getStorageIndex()))) {
			entry.setName(makeUniqueName(entry, getItems(entry.getStorageIndex())));
		} else {
			Log.e(TAG, "Name is unique!");
		}
		
		entry.setRelativePath(entry.getName() + Settings2.getExtension());
		
		String entryName = entry.getName();
		
		String renamedDocPath = FileUtils.getAppDirectory() + getDocumentPath(entry.getStorageIndex()) + entry.getRelativePath();
		String renamedThumbPath = FileUtils.getAppDirectory() + getThumbnailPath(entry.getStorageIndex()) + entry.getExtension();

		FileUtils.moveFile(originalDocPath, renamedDocPath);
		// The thumbnail name is not derived from the entry's name, so both of these paths are the
		// same.
		FileUtils.moveFile(originalThumbPath, renamedThumbPath);
		
		try {
			Node current = findFolderNode(entry.getStorageIndex());
			if (current == null) {
				return;
			}
			if (current.hasChildNodes()) {
				NodeList nl2 = ((Element) current).getChildNodes();
				for (int j = 0; j < nl2.getLength(); j++) {
					Node node = nl2.item(j);
					if (node.getNodeType() == Node.ELEMENT_NODE && node.getNodeName().equals("File")) {
						Element e = (Element) node;
						int key = Integer.parseInt(e.getAttribute("key"));
						
						if (entry.getSize() == key) {
							e.setAttribute("title", entryName);
							e.setAttribute("file", entry.getRelativePath());
						}
					}
				}
			}
			saveXml();
		} catch (Exception ex) {
			onError(ex);
			Log.e(TAG, "Error Parsing: ", ex);
		}
		
	}
	
	/**
	 * The directory paths are captured before the rename because they are built from the name
	 * being replaced. A failed File.renameTo is only logged, and the catalogue title is still
	 * updated. Items inside the folder need no change, since their paths are rebuilt from folder
	 * names each time.
	 */
	public void renameFolder(FolderEntry entry, String name) {
		String originalDocPath = FileUtils.getAppDirectory() + getDocumentPath(entry.getStorageIndex()) + entry.getName();
		String originalThumbPath = FileUtils.getAppDirectory() + getThumbnailPath(entry.getStorageIndex()) + entry.getName();	
		
		entry.setName(name);
		
		if (hasDuplicateName(entry, getItems(entry.getStorageIndex()))) {
			entry.setName(makeUniqueName(entry, getItems(entry.getStorageIndex())));
		} else {
			Log.e(TAG, "Name is unique!");
		}
		
		String entryName = entry.getName();
		
		String renamedThumbPath = FileUtils.getAppDirectory() + getThumbnailPath(entry.getStorageIndex()) + entry.getName();
		String renamedDocPath = FileUtils.getAppDirectory() + getDocumentPath(entry.getStorageIndex()) + entry.getName();

		
		File docFile = new File(originalDocPath);
    	if (!docFile.renameTo(new File(renamedDocPath))) {
    		Log.e(TAG, "cannot rename folder!");
    	}
    	
    	File thumbFile = new File(originalThumbPath);
    	if (!thumbFile.renameTo(new File(renamedThumbPath))) {
    		Log.e(TAG, "cannot rename folders Thumbs folder!");
    	}		
		
		try {
			NodeList nl = document.getElementsByTagName("Folder");
			for (int i = 0; i < nl.getLength(); i++) {
				Node node = nl.item(i);
				if (node.getNodeType() == Node.ELEMENT_NODE) {
					Element e = (Element) node;
					int key = Integer.parseInt(e.getAttribute("key"));
					
					if (entry.getSize() == key) {
						e.setAttribute("title", entryName);
					}
				}
			}
			saveXml();
		} catch (Exception ex) {
			onError(ex);
			Log.e(TAG, "Error Parsing: ", ex);
		}
	}

	/**
	 * The search goes through Folder elements, so only files inside a folder are reached. The
	 * matching File gets the entry's title and relative path plus a brand-new thumbnail name; the
	 * old thumbnail file on disk is not renamed.
	 */
	public void updateFile(FileEntry entry) {
		FolderEntry parent = findFolder(entry.getStorageIndex());
		 try {
			 NodeList nl = document.getElementsByTagName("Folder");
			 for ( int i = 0 ; i < nl.getLength() ; i++ ) {
				 Node node = nl.item(i);
				 if (node.getNodeType() == Node.ELEMENT_NODE) {
					 Element e = (Element) node;
					 int key = Integer.parseInt(e.getAttribute("key"));
					 if ( parent.getSize() == key && node.hasChildNodes()) {
						 NodeList nl2 = ((Element) node).getChildNodes();
						 for ( int j = 0 ; j < nl2.getLength() ; j++ ) {
							 Node node2 = nl2.item(j);
							 if (node2.getNodeType() == Node.ELEMENT_NODE && node2.getNodeName().equals("File")) {
								 Element e2 = (Element) node2;
								 int key2 = Integer.parseInt(e2.getAttribute("key"));
								 
								 if (entry.getSize() == key2) {
									 e2.setAttribute("title", entry.getName());
	            					 e2.setAttribute("file", entry.getRelativePath());
	            					 e2.setAttribute("thumbnail", createThumbnailName(new Date()));
								 }
							 }
						 }
					 }
				 }
			 }
			 saveXml();
		 } catch (Exception ex) {
			 onError(ex);
			 Log.e(TAG, "Error Parsing: ", ex);
		 }
	}

	/**
	 * findFolderNode(0) returns the document element, so root files are handled too. The entry is
	 * recolored even when no element matches, but saving happens only when the parent node has
	 * children.
	 */
	public void setFileColor(FileEntry fileEntry, LabelColor color) {
		fileEntry.setColor(color);
		try {
			Node current = findFolderNode(fileEntry.getStorageIndex());
			if (current != null && current.hasChildNodes()) {
				NodeList nl2 = current.getChildNodes();
				List<Element> found = new ArrayList<Element>();
				for (int j = 0; j < nl2.getLength(); j++) {
					Node node2 = nl2.item(j);
					if (node2.getNodeType() == Node.ELEMENT_NODE && node2.getNodeName().equals("File")) {
						Element e = (Element) node2;
						int key = Integer.parseInt(((Element) node2).getAttribute("key"));
						
						if (fileEntry.getSize() == key) {
							e.setAttribute("color", Integer.toString(color.ordinal()));
						}
					}
				}
				
				saveXml();
			}
		} catch (Exception ex) {
			onError(ex);
			Log.e(TAG, "Error Parsing: ", ex);
		}
	}
	
	/**
	 * The new name is returned so the caller can write the image under it. An unknown key leaves
	 * the tree as it was, but it still saves and returns a name.
	 */
	public String updateFolderThumbnail(int folderKey) {
		String thumbnailName = createThumbnailName(new Date());
		try {
			NodeList nl = document.getElementsByTagName("Folder");
			for (int i = 0; i < nl.getLength(); i++) {
				Node node = nl.item(i);
				if (node.getNodeType() == Node.ELEMENT_NODE) {
					Element e = (Element) node;
					int key = Integer.parseInt(e.getAttribute("key"));
					
					if (folderKey == key) {
						e.setAttribute("thumbnail", thumbnailName);
					}
				}
			}
			saveXml();
		} catch (Exception ex) {
			onError(ex);
			Log.e(TAG, "Error Parsing: ", ex);
		}
		return thumbnailName;
	}

	public void setFolderColor(FolderEntry folderEntry, LabelColor color) {
		folderEntry.setColor(color);
		try {
			NodeList nl = document.getElementsByTagName("Folder");
			for (int i = 0; i < nl.getLength(); i++) {
				Node node = nl.item(i);
				if (node.getNodeType() == Node.ELEMENT_NODE) {
					Element e = (Element) node;
					int key = Integer.parseInt(e.getAttribute("key"));
					
					if (folderEntry.getSize() == key) {
						e.setAttribute("color", Integer.toString(color.ordinal()));
					}
				}
			}
			saveXml();
		} catch (Exception ex) {
			onError(ex);
			Log.e(TAG, "Error Parsing: ", ex);
		}
	}

	/**
	 * The password is kept in the entry's relative path and in the password attribute, and the
	 * lock type's ordinal in passwordType. The entry's selected flag is left as it is; entries
	 * parsed later derive it from the password.
	 */
	public void setFolderPassword(FolderEntry folderEntry, String password, LockType iconName) {
		folderEntry.setRelativePath(password);
		try {
			NodeList nl = document.getElementsByTagName("Folder");
			for (int i = 0; i < nl.getLength(); i++) {
				Node node = nl.item(i);
				if (node.getNodeType() == Node.ELEMENT_NODE) {
					Element e = (Element) node;
					int key = Integer.parseInt(e.getAttribute("key"));
					
					if (folderEntry.getSize() == key) {
						e.setAttribute("password", password);
						e.setAttribute("passwordType", Integer.toString(iconName.ordinal()));
					}
				}
			}
			saveXml();
		} catch (Exception ex) {
			onError(ex);
			Log.e(TAG, "Error Parsing: ", ex);
		}
	}
	
	/**
	 * Delegates to reorderItems, whose second parameter is the child index the items move to.
	 */
	public void moveItems(int fromFolderKey, int toFolderKey, List<BaseEntry> items) {
		reorderItems(fromFolderKey, toFolderKey, items);
	}

	/**
	 * Runs later on the main thread, so it does not overlap other changes to the document made
	 * there.
	 */
	public void moveItemsInBackground(final int folderKey, final int position, final List<BaseEntry> items) {
		Runnable runnable = new Runnable() {

			@Override
			public void run() {

				reorderFolder(folderKey, position);
			}
		};

		// post() returns at once; the change and its save run on a later turn of the main loop, so
		// a caller that reads the tree right after this call still sees the old order.
		new Handler(Looper.getMainLooper()).post(runnable);

	}

	/**
	 * Moves the selection from folder from into folder into. Each thumbnail image of the two
	 * folders is deleted first. For each entry the name is made unique in the target, the document
	 * and thumbnail are moved, and then the catalogue element is added to the target and removed
	 * from the source. listener.onStart fires once, after the last entry.
	 */
	public void transferItems(int from, int into, List<BaseEntry> selection) {
		
		// findFolder(0) returns null, so a root target leaves child null, and addFile below then
		// appends at the root.
		FolderEntry child = findFolder(into);
		FolderEntry fromFolder = findFolder(from);
		
		if (into != 0) {
			FolderEntry source = findFolder(into);
			String thumbPath = getThumbnailPath(source.getSize());
			File sourceFolderThumb = new File(FileUtils.getAppDirectory() + thumbPath + source.getExtension());
			if (sourceFolderThumb.delete()) {
				
			}
		}
		
		if (from != 0) {
			FolderEntry sourceFolder = findFolder(from);
			String thumbPath = getThumbnailPath(sourceFolder.getSize());
			File thumbFolderThumb = new File(FileUtils.getAppDirectory() + thumbPath + sourceFolder.getExtension());
			if (thumbFolderThumb.delete()) {

			}
		}
		
		for (BaseEntry entry : selection) {

			String sourceDocumentPath = getOrCreateInstance().getDocumentPath(entry.getStorageIndex());
			String targetDocumentPath = getOrCreateInstance().getDocumentPath(into);

			String sourceThumbnailPath = null;
			String targetThumbnailPath = null;
			
			BaseEntry entryTemp = null; 
			
			if (entry instanceof FileEntry) {
				sourceThumbnailPath = getOrCreateInstance().getThumbnailPath(from);
				// The copy keeps the source key and paths, which are needed later to find and
				// remove the old element and files.
				entryTemp = new FileEntry((FileEntry) entry);

				List<BaseEntry> items = getFiles(into);

				// The new key is set before the name check because hasDuplicateName skips entries
				// with the same key; a key free in the target makes every target file take part in
				// the comparison.
				entry.setSize(nextFileKey(into));
				
				if (hasDuplicateName(entry, items)) {
					entry.setName(makeUniqueName(entry, items));
					((FileEntry)entry).setRelativePath(entry.getName() + Settings2.getExtension());
					
					// renameFile finds the element by key in the source folder, so the old key is
					// put back for that call and the new one restored afterwards.
					int newKey = entry.getSize();
					entry.setSize(entryTemp.getSize());
					renameFile((FileEntry) entry, entry.getName());
					entry.setSize(newKey);
				}
				
				String fromPath = FileUtils.getAppDirectory() + sourceDocumentPath + ((FileEntry) entryTemp).getRelativePath();
				String toPath = FileUtils.getAppDirectory() + targetDocumentPath + ((FileEntry) entry).getRelativePath();
				
				FileUtils.moveFile(fromPath, toPath);
			} else {
				List<BaseEntry> items = getFolders(into);
				sourceDocumentPath = FileUtils.getAppDirectory() + sourceDocumentPath + entry.getName();
				sourceThumbnailPath = getOrCreateInstance().getThumbnailPath(from) + entry.getName();

				if (hasDuplicateName(entry, items)) {
					entry.setName(makeUniqueName(entry, items));
					renameFolder((FolderEntry) entry, entry.getName());
				} else {
					Log.e(TAG, "Name is unique!");
				}
				
				// Folders move as whole directory trees; files inside keep their relative paths,
				// which are based on folder names.
				FileUtils.moveRecursive(sourceDocumentPath, FileUtils.getAppDirectory() + targetDocumentPath + entry.getName());
			}

			targetThumbnailPath = getOrCreateInstance().getThumbnailPath(into);

			if (entry instanceof FileEntry) {
				FileUtils.moveFile(FileUtils.getAppDirectory() + sourceThumbnailPath + ((FileEntry) entryTemp).getExtension(), FileUtils.getAppDirectory() + targetThumbnailPath + entry.getExtension());
			} else {
				sourceThumbnailPath = FileUtils.getAppDirectory() + sourceThumbnailPath;
				FileUtils.moveRecursive(sourceThumbnailPath, FileUtils.getAppDirectory() + targetThumbnailPath + entry.getName());
				// Once the tree has been moved, the source thumbnail directory is deleted as well.
				FileUtils.deleteRecursive(new File(sourceThumbnailPath));
			}

			if (entry instanceof FileEntry) {
				// addFile's default position 0 puts the moved file first in the target.
				addFile((FileEntry) entry, child);
				if (fromFolder == null) {
					removeFile((FileEntry) entryTemp, 0);
				} else {
					removeFile((FileEntry) entryTemp, fromFolder.getSize());
				}
			} else {
				// moveFolder inserts into the node of its second argument and removes from the
				// node of its third, so here the folder goes under into and leaves its old parent.
				moveFolder(entry.getSize(), into, entry.getStorageIndex());
			}
		}
		
		if (listener != null) {
			listener.onStart();			
		}
	}

	/**
	 * Key 0 maps to the document element; any other key gives the first Folder element with that
	 * key at any depth, or null.
	 */
	public Node findFolderNode(int key) {
		Node result = null;
		
		if (key != 0) {
			NodeList nl2 = document.getElementsByTagName("Folder");
			for (int i = 0; i < nl2.getLength(); i++) {
				Node node = nl2.item(i);
				
				if (node.getNodeType() == Node.ELEMENT_NODE) {
					
					Element current = (Element) node;
					int key2 = Integer.parseInt(current.getAttribute("key"));
					
					if (key2 == key) {
						result = node;
						break;
					}
				}
			}
		} else {
			result = document.getDocumentElement();
		}
		return result;
	}
	
	/**
	 * Only the first item's key and type are matched among the folder's direct children. Each
	 * match seen before the anchor is set bumps position by one, so the index counts as if the
	 * moved element were gone. Example: children A, B, C with A moving to 1: A pushes position to
	 * 2, C becomes the anchor, a clone of A goes before C, and removing A leaves B, A, C.
	 */
	public void reorderItems(int folderKey, int position, List<BaseEntry> items) {
		if (!items.isEmpty()) {
			try {
				Node current = findFolderNode(folderKey);
				if (current == null) {
					return;
				}
				
				Element next = null;
				
				if (current.hasChildNodes()) {					
					NodeList nodes = current.getChildNodes();

					List<Element> found = new ArrayList<Element>();
					Element childElement = null;

					for (int i = 0; i < nodes.getLength(); i++) {
						Node node = nodes.item(i);	
						if (node.getNodeType() == Node.ELEMENT_NODE) {
							childElement = (Element) node;
							int key2 = Integer.parseInt(((Element) node).getAttribute("key"));
							
							if ((items.get(0).getSize() == key2 && (items.get(0) instanceof FileEntry && node.getNodeName().equals("File") || items.get(0) instanceof FolderEntry && node.getNodeName().equals("Folder")))) {
								found.add(childElement);
								if (next == null) {
									position++;
								}
							}
							if (position == i) {
								next = childElement;
							}
						}	
					}
					
					for (Element element : found) {

						// The clone is inserted before the original is removed, so the anchor
						// stays attached even if it follows the original.
						Node node = element.cloneNode(true);
						if (next != null) {
							current.insertBefore(node, next);
						} else {
							current.appendChild(node);							
						}
						
						current.removeChild(element);
					}
				}
				
				saveXml();
			} catch (Exception ex) {
				onError(ex);
				Log.e(TAG, "Error Parsing: ", ex);
			}
		}
	}

	/**
	 * The Folder keyed newKey is looked up among the parent's direct children, deep-cloned, given
	 * newFolder's key and attributes, and inserted at position. If no such child exists the clone
	 * fails, which is only logged. Nested Folders in the clone then get fresh keys; File elements
	 * keep theirs, since file lookups only ever search within their own parent folder.
	 */
	public void duplicateFolder(int parentKey, int position, FolderEntry newFolder, int newKey) {
		Element sourceElement = null;
		try {
			Element current = null;
			NodeList nl = null;

			if (parentKey == 0) {
				current = (Element) document.getFirstChild();
				nl = document.getFirstChild().getChildNodes();
			} else {
				NodeList nl2 = document.getElementsByTagName("Folder");
				for (int i = 0; i < nl2.getLength(); i++) {
					Node node = nl2.item(i);
					if (node.getNodeType() == Node.ELEMENT_NODE) {
						current = (Element) node;
						int key = Integer.parseInt(current.getAttribute("key"));
						
						if (key == parentKey) {
							nl = current.getChildNodes();
							break;
						}
					}
				}
			}
			Element childElement = null;

			if (nl.getLength() > 0) {
				for (int i = 0; i < nl.getLength(); i++) {
					if (i == position) {
						childElement = (Element) nl.item(i);
					}
					
					Node n = nl.item(i);

					// the folder being duplicated is located among the parent's children by its key
					if (n.getNodeType() == Node.ELEMENT_NODE && n.getNodeName().equals("Folder")) {
						Element e = (Element) n;
						int key = Integer.parseInt(e.getAttribute("key"));
						
						if (newKey == key) {
							sourceElement = e;
						}
					}
				}
			}

			Element newFolderElement = (Element) sourceElement.cloneNode(true);

			newFolderElement.setAttribute("key", Integer.toString(newFolder.getSize()));
			newFolderElement.setAttribute("title", newFolder.getName());
			newFolderElement.setAttribute("color", Integer.toString(newFolder.getColor().ordinal()));
			newFolderElement.setAttribute("iCloud", "NO");
			newFolderElement.setAttribute("password", newFolder.getRelativePath());
			newFolderElement.setAttribute("passwordType", newFolder.getIconName());
			newFolderElement.setAttribute("thumbnail", newFolder.getExtension());

			if (childElement == null) {
				current.appendChild(newFolderElement);
			} else {
				current.insertBefore(newFolderElement, childElement);
			}

			saveXml();
			
			// The clone is already in the tree, so each nextFolderKey call sees the keys just
			// assigned and no nested key repeats; saving after each one is what refreshes the
			// cache.
			NodeList list = newFolderElement.getElementsByTagName("Folder");
			for (int i = 0; i < list.getLength(); i++) {
				Element e = (Element) list.item(i);
				
				if (e.getNodeType() == Node.ELEMENT_NODE) {
					int newNestedKey = nextFolderKey();
					e.setAttribute("key", Integer.toString(newNestedKey));
					
					saveXml();
				}
			}
			
			saveXml();
		} catch (Exception ex) {
			onError(ex);
			Log.e(TAG, "Error Parsing: ", ex);
		}
	}
	
	/**
	 * position indexes the document-wide list of Folder elements in document order, not the root's
	 * child nodes. The moved folder must be a direct child of the document element, because
	 * removeChild is called on it there; otherwise the call fails and is only logged.
	 */
	public void reorderFolder(int folderKey, int position) {
		FolderEntry find = findFolder(folderKey);
		if (find != null) {
			try {
				NodeList nl = document.getElementsByTagName("Folder");
				Element move = null;
				Element beforeElement = null;

				for (int i = 0; i < nl.getLength(); i++) {
					Node node = nl.item(i);
					if (node.getNodeType() == Node.ELEMENT_NODE) {

						Element e = (Element) node;
						int key = Integer.parseInt(e.getAttribute("key"));
						
						if (position == i) {
							beforeElement = e;
						}

						if (folderKey == key) {
							move = e;
							continue;
						}
					}
				}
				
				Node current = document.getDocumentElement();
				
				Element newNode = (Element) move.cloneNode(true);
				
				// The anchor is chosen before the removal: when position points at the moved
				// folder itself, its next sibling is used, and a null sibling means append.
				Node anchor = beforeElement == move ? move.getNextSibling() : beforeElement;

				current.removeChild(move);

				if (anchor != null) {
					current.insertBefore(newNode, anchor);
				} else {
					current.appendChild(newNode);
				}
				saveXml();
			} catch (Exception ex) {
				onError(ex);
				Log.e(TAG, "Error Parsing: ", ex);
			}
		}
	}

	/**
	 * The deep clone keeps every descendant and key. It is removed from the node of newParentKey
	 * and inserted as the first child of the node of currentParentKey. A missing node throws, and
	 * that is only logged.
	 */
	public void moveFolder(int folderKey, int currentParentKey, int newParentKey) {
		FolderEntry find = findFolder(folderKey);
		if (find != null) {
			try {
				Node newParent = findFolderNode(currentParentKey);
				if (newParent == null)
					throw new RuntimeException();
				
				Node oldParent = findFolderNode(newParentKey);
				if (oldParent == null)
					throw new RuntimeException();
				
				Node child = findFolderNode(folderKey);
				if (child == null)
					throw new RuntimeException();
				
				Element e = (Element)child.cloneNode(true);				
				oldParent.removeChild(child);
				
				if (newParent.hasChildNodes()) {
					newParent.insertBefore(e, newParent.getFirstChild());
				} else {
					newParent.appendChild(e);
				}
				
				saveXml();						
			} catch (Exception ex) {
				onError(ex);
				Log.e(TAG, "Error Parsing: ", ex);
			}
		}
	}

	/**
	 * Every Folder element in document order, plus a root placeholder with empty name and key 0 at
	 * index 0. Unlike loadChildren, there is no exists3() filter and no storage index is set.
	 */
	public List<BaseEntry> getAllFolders() {
		List<BaseEntry> items = new ArrayList<BaseEntry>();
		NodeList nl = document.getElementsByTagName("Folder");
		try {
			for (int i = 0; i < nl.getLength(); i++) {
				Node node = nl.item(i);
				if (node.getNodeType() == Node.ELEMENT_NODE && node.getNodeName().equals("Folder")) {
					items.add(parseFolder((Element) node));
				}
			}
		} catch (ParseException e) {
			onError(e);
			e.printStackTrace();
		}
		items.add(0, new FolderEntry("", 0));
		return items;
	}

	/**
	 * Counts File elements at any depth. Each one is parsed, so a bad date stops the loop and the
	 * count reached so far is returned.
	 */
	public int countFiles() {
		int result = 0;
		NodeList nl = document.getElementsByTagName("File");
		try {
			for (int i = 0; i < nl.getLength(); i++) {
				Node node = nl.item(i);
				if (node.getNodeType() == Node.ELEMENT_NODE && node.getNodeName().equals("File")) {

					@SuppressWarnings("unused")
					FileEntry entry = parseFile((Element) node);
					result++;
				}
			}
		} catch (ParseException e) {
			onError(e);
			e.printStackTrace();
		}
		return result;
	}
	
	public void logInit() {
		Log.i(TAG, "init filesystem");
	}

	public void logDataDirectory() {
		isStorageAvailable();
		String dataDir = Environment.getDataDirectory().toString();
		Log.i(TAG, "Data directory: " + dataDir);
	}

	/**
	 * Marks the root with android-version and resets the color of every folder and of the files
	 * inside folders to CLEAR. Files directly under the root keep their color, and a file in
	 * nested folders is reset once per enclosing folder.
	 */
	public void upgradeXml() {
		try {
			Element files = (Element) document.getFirstChild();
			files.setAttribute("android-version", "1.00");
			NodeList nl = document.getElementsByTagName("Folder");
			for (int i = 0; i < nl.getLength(); i++) {
				Node node = nl.item(i);
				if (node.getNodeType() == Node.ELEMENT_NODE) {
					((Element) node).setAttribute("color", Integer.toString(LabelColor.CLEAR.ordinal()));

					// reset the color of the files inside the folder
					if (node.hasChildNodes()) {
						NodeList children = ((Element) node).getElementsByTagName("File");
						for (int j = 0; j < children.getLength(); j++) {

							Node child = children.item(j);
							if (child.getNodeType() == Node.ELEMENT_NODE) {
								((Element) child).setAttribute("color", Integer.toString(LabelColor.CLEAR.ordinal()));
							}
						}
					}
				}
			}
			saveXml();
		} catch (Exception ex) {
			onError(ex);
			Log.e(TAG, "Error Parsing: ", ex);
		}
	}
	
	/**
	 * Missing numeric attributes throw NumberFormatException, and a color ordinal outside
	 * LabelColor's range throws an index error; only a bad date gives the declared ParseException.
	 */
	private FileEntry parseFile(Element e) throws ParseException {		
		String title = e.getAttribute("title");
		int key = Integer.parseInt(e.getAttribute("key"));
		int color = Integer.parseInt(e.getAttribute("color"));
		String file = e.getAttribute("file");
		String modifiedAttr = e.getAttribute("modified");
		Date modified = dateFormat.parse(modifiedAttr);
		String thumbnail = e.getAttribute("thumbnail");
		String note = e.getAttribute("note");
		int curlAngle = Integer.parseInt(e.getAttribute("curlAngle"));
		return new FileEntry(title, key, LabelColor.values()[color], file, modified, thumbnail, note, curlAngle, currentFolderKey);
	}

	/**
	 * Selected is true exactly when the password attribute is non-blank, which matches the rule
	 * createFolder applies to new folders.
	 */
	private FolderEntry parseFolder(Element e) throws ParseException {
		String title = e.getAttribute("title");
		int key = Integer.parseInt(e.getAttribute("key"));
		int color = Integer.parseInt(e.getAttribute("color"));
		
		String password = e.getAttribute("password");
		String iconName = e.getAttribute("passwordType");
		
		FolderEntry folder = new FolderEntry(title, key);
		folder.setColor(LabelColor.values()[color]);
		
		folder.setIconName(iconName);
		folder.setRelativePath(password);
		folder.setExtension(e.getAttribute("thumbnail"));
		
		if (password == null || "".equals(password.trim())) {
			folder.setSelected(false);
		} else {
			folder.setSelected(true);
		}
		
		return folder;
	}

	/**
	 * Runs upgradeXml when the root lacks android-version and queues migrateLegacyData when it
	 * lacks android-migrate. On any failure Files.xml is renamed to Files.bkp.xml and storage is
	 * set up again; with the file gone, initStorage builds a new empty tree with the preloaded
	 * files. The path argument is not read, and the result is null on every return.
	 */
	public LinkedHashMap<BaseEntry, List<BaseEntry>> bootstrap(String path) {
    	try {
    		Node androidVersion = document.getFirstChild().getAttributes().getNamedItem("android-version");
    		Node androidMigrate = document.getFirstChild().getAttributes().getNamedItem("android-migrate");
    		
    		if (androidVersion == null) {
    			upgradeXml();
    		}
    		
			if (androidMigrate == null) {				
				if (listener != null) {
					// onFinish fires before the migration has run, since the migration is only
					// queued here.
					listener.onFinish();
				}
				// new Handler() binds to the calling thread's Looper; even with zero delay the
				// migration runs after bootstrap and the factory call have returned.
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						try {
							migrateLegacyData();
						} catch (Exception e) {
							onError(e);
							Log.e(TAG, "ERROR BOOTSTRAPPING FILESYSTEM !", e);
						}
					}
				}, 0);			
			}
			
		} catch (Exception ex) {
			onError(ex);
			Log.e(TAG, "ERROR BOOTSTRAPPING FILESYSTEM !", ex);
			try {
				// If renaming or reinitialising also fails, startup cannot continue and the
				// RuntimeException below ends it.
				FileUtils.moveFile(FileUtils.getAppDirectory() + "/Files.xml", FileUtils.getAppDirectory() + "/Files.bkp.xml");
				initStorage();
				return null;
			} catch (Exception e) {
				onError(ex);
				throw new RuntimeException("This is a crash. Cannot parse Files.xml!!!");
			}
		}
		
		// onSuccess is skipped on the recovery path, which returns early.
		if (listener != null) {
			listener.onSuccess();
		}
		return null;
	}

	/**
	 * For each real folder it ensures /Documents/<name>, makes the folder name unique, moves each
	 * file from the app directory plus its relative path to /Documents/<folder>/<name><extension>,
	 * and records the change with updateFile. Then it deletes the old per-key directories. Files
	 * directly under the root are not moved. It finally stamps android-migrate so bootstrap does
	 * not queue the migration again.
	 */
	public boolean migrateLegacyData() {
		Log.e(TAG, "************** MIGRATE");
		List<BaseEntry> folders = getAllFolders();
		BaseEntry rootFolder = null;
		for (BaseEntry baseEntry : folders) {
			Log.e(TAG, "fikder in folds: " + baseEntry.getName());
			if (baseEntry.getSize() == 0) {
				rootFolder = baseEntry;
			}
		}
		if (rootFolder != null) {
			folders.remove(rootFolder);
		}
		
		for (BaseEntry baseEntry : folders) {
			Log.e(TAG, "folder in folds: " + baseEntry.getName());
		}
		Log.e(TAG, "folders size: " + folders.size());
		
		int progressIndex = 0;
		for (BaseEntry item : folders) {
			Log.e(TAG, "Folder: " + item.getName());
			Log.e(TAG, "Folder: " + item.getSize());
			if (item instanceof FolderEntry) {
				File docFile = new File(FileUtils.getAppDirectory() + "/Documents/" + item.getName());
				if (!docFile.exists()) {
					docFile.mkdir();
				}
				// includeAll keeps files whatever exists2() says, so every catalogued file is
				// listed for moving.
				List<BaseEntry> items = getItems(item.getSize(), true, true);
				Log.e(TAG, "files: " + items);
				if (hasDuplicateName(item, folders)) {
					item.setName(makeUniqueName(item, folders));
					renameFolder((FolderEntry)item, item.getName());
				}
				
				for (BaseEntry file : items) {
					if (file instanceof FileEntry) {
						String docDir = FileUtils.getAppDirectory() + "/" + ((FileEntry) file).getRelativePath();
						Log.e(TAG, "moving file: " + file.getName());
						if (hasDuplicateName(file, items)) {
							file.setName(makeUniqueName(file, items));
						}
						progressIndex++;
						FileUtils.moveFile(docDir, FileUtils.getAppDirectory() + "/Documents/" + item.getName() + "/" + file.getName() + Settings2.getExtension());
						((FileEntry) file).setRelativePath(file.getName() + Settings2.getExtension());
						
						updateFile((FileEntry) file);
					}
				}
				// The old layout named directories by zero-padded key; key 12 gives "Folder0012".
				String docDir = FileUtils.getAppDirectory() + "/Documents/Folder" + String.format("%04d", item.getSize());
				FileUtils.deleteRecursive(new File(docDir));
				
				String thumbDir = FileUtils.getAppDirectory() + "/Thumbnails/Folder" + String.format("%04d", item.getSize());
				FileUtils.deleteRecursive(new File(thumbDir));
			}
		}

		try {
			Element files = (Element) document.getFirstChild();
			files.setAttribute("android-migrate", "1.5");
			saveXml();
		} catch (Exception ex) {
			onError(ex);
			Log.e(TAG, "Error Parsing: ", ex);
			if (listener != null) {
				listener.onError(ex);			
			} 
			return false;
		}
		if (listener != null) {
			// The progress count is the number of files moved, reported once after the stamp is
			// saved.
			listener.onProgress(progressIndex);
		}
		
		return true;
	}

	/**
	 * Builds the tree in memory only; Files.xml gets this content the first time saveXml runs.
	 */
	public void createEmptyXml() {
		File files = new File(FileUtils.getAppDirectory() + "/Files.xml");
		
		try {
			DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			Document emptyDocument = db.newDocument();
			Element rootElement = emptyDocument.createElement("XML");
			rootElement.setAttribute("version", "1.00");
			rootElement.setAttribute("android-version", "1.00");
			// Both markers are set up front so bootstrap skips upgradeXml and migration for a new
			// catalogue.
			rootElement.setAttribute("android-migrate", "1.00");
			emptyDocument.appendChild(rootElement);
			document = emptyDocument;
			
		} catch (Exception ex) {
			onError(ex);
			Log.e(TAG, "Error Parsing: ", ex);
		}
	}

	/**
	 * Writes the whole tree over Files.xml, then reloads the current folder with resort set so
	 * cachedItems follows every edit. Each mutator relies on this to keep getItems consistent. A
	 * TransformerException is thrown before the cache is refreshed.
	 */
	public void saveXml() throws TransformerException {
		File file = new File(FileUtils.getAppDirectory() + "/Files.xml");
		Source source = new DOMSource(document);
		Result result = new StreamResult(file);
		Transformer xformer = TransformerFactory.newInstance().newTransformer();
		xformer.transform(source, result);
		getOrCreateInstance().cachedItems = getOrCreateInstance().getItems(FileSystemManager.currentFolderKey, true);
	}

	/**
	 * True when an entry with a different key has exactly the same name, compared
	 * case-sensitively; an entry with a null name never clashes.
	 */
	public boolean hasDuplicateName(BaseEntry entry, List<BaseEntry> items) {
		for (BaseEntry baseEntry : items) {
			if (entry.getSize() == baseEntry.getSize()) {
				continue;
			}
			if (entry.getName() != null && entry.getName().equals(baseEntry.getName())) {
				return true;
			}
		}
		return false;
	}

	static final String	TAG	= FileSystemManager.class.getSimpleName();
	
	/**
	 * Same answer as isExternalStorageWritable, with the result also written to the verbose log.
	 */
	public static boolean isStorageAvailable() {
		boolean mExternalStorageAvailable = false;

		if (isExternalStorageWritable()) {
			mExternalStorageAvailable = true;
			logVerbose("External memory available!");
		} else {
			mExternalStorageAvailable = false;
			logVerbose("External memory not available!");
		}
		
		return mExternalStorageAvailable;
	}

	/**
	 * Only MEDIA_MOUNTED counts; a read-only mount or any other state gives false.
	 */
	public static boolean isExternalStorageWritable() {
		boolean mExternalStorageAvailable;
		boolean mExternalStorageWriteable;
		
		String state = Environment.getExternalStorageState();

		if (Environment.MEDIA_MOUNTED.equals(state)) {
			mExternalStorageAvailable = mExternalStorageWriteable = true;
		} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			mExternalStorageAvailable = true;
			mExternalStorageWriteable = false;
		} else {
			mExternalStorageAvailable = mExternalStorageWriteable = false;
		}

		if (mExternalStorageAvailable && mExternalStorageWriteable) {
			return true;
		} else {
			return false;
		}		
	}

	private static void logVerbose(String s) {
		Log.v(TAG, s);
	}

	/**
	 * The items are loaded before the key is stored, so getItems compares against the old key and
	 * reloads rather than returning the previous folder's cache. Asking again for the current
	 * folder while its cache is non-empty keeps the same list.
	 */
	public static void setCurrentFolder(int currentFolderKey) {
		getOrCreateInstance().cachedItems = getOrCreateInstance().getItems(currentFolderKey);
		FileSystemManager.currentFolderKey = currentFolderKey;
	}
}
