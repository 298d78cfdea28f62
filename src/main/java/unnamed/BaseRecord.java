package unnamed;

/**
 * The id is fixed at construction. onOpen and onClose do nothing here.
 */
public class BaseRecord {
    public final int id;

    public BaseRecord(int id) {
        this.id = id;
    }

    public void onOpen() {
    }

    public void onClose() {
    }
}
