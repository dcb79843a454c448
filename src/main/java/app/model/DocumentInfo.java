/*
 * Both fields are final and public and are set only by the constructor; nothing here checks them
 * for null.
 */
package app.model;

/**
 * Display name and MIME type of a picked document.
 */
public final class DocumentInfo {
    public final String displayName;
    public final String mimeType;

    public DocumentInfo(String displayName, String mimeType) {
        this.displayName = displayName;
        this.mimeType = mimeType;
    }
}
