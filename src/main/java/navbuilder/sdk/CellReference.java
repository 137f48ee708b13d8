/*
 * Value holder whose name, code and id are set only in the constructor and read through getters,
 * with no setters.
 */
package navbuilder.sdk;

public final class CellReference {
    private int id;
    private int code;
    private String name;

    public CellReference(String name, int code, int id) {
        this.name = name;
        this.code = 0;
        this.id = id;
    }

    public final String getName() {
        return this.name;
    }

    public final int getCode() {
        return this.code;
    }

    public final int getId() {
        return this.id;
    }
}
