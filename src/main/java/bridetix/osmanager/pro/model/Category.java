package bridetix.osmanager.pro.model;

public final class Category {
    public int id;
    public String name;

    /**
     * Stored as given, with no checks; a null name is kept.
     */
    public Category(int id, String name) {
        this.id = id;
        this.name = name;
    }

    // The spinners and lists show the name.
    @Override
    public String toString() {
        return name;
    }
}
