package unnamed;

/**
 * The id is fixed at construction. onConfirm and onCancel do nothing here.
 */
public class BaseRecord {
    public final int id;

    public BaseRecord(int id) {
        this.id = id;
    }

    public void onConfirm() {
    }

    public void onCancel() {
    }
}
