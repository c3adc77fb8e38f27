package si.evlarix.myscans.annotations;

/**
 * Callbacks for stamp list actions.
 */
public interface StampActionListener {
	void onDelete();
	void onEdit();
	void onSelect();
}
