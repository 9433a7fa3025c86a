/*
 * Stores a picked photo for a product as an ORMLite row and turns its id into an upload fragment.
 */
package com.tortatix.veltavo.ui.trade.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * Rows go to the table photoitembean; ORMLite needs the public no-arg constructor below to create
 * instances.
 */
@DatabaseTable(tableName = "photoitembean")
public class PhotoItemBean implements Serializable {

    /**
     * The row key is generated by the database and is separate from the photo id field below.
     */
    @DatabaseField(generatedId = true)
    private long databaseId;
    
    // 图片的Id
    @DatabaseField
    private long id;

    // 图片的path
    @DatabaseField
    private String path;
 

    @DatabaseField
    private long time;
    
    /**
     * The column name is set explicitly to productId.
     */
    @DatabaseField(columnName = "productId")
    private long productId;

    public PhotoItemBean() {
        super();
    }

    public long getDatabaseId() {
        return databaseId;
    }

    public long getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public long getProductId() {
        return productId;
    }

    public long getTime() {
        return time;
    }

    public void setDatabaseId(long databaseId) {
        this.databaseId = databaseId;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }

    public void setTime(long time) {
        this.time = time;
    }
    
    public String toUploadStr() {
        // Builds a JSON object from the id alone with an empty desc; for id 42 the result is
        // {"id":42,"desc":""}, and the path is not included.
        return "{\"id\":"+this.id+",\"desc\":\"\"}";
    }
}
