package FenbeTro;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

/**
 * The SchemaDatabaseList class holds a list of SchemaDatabase objects which 
 * represent a list of the databases in a schema.
 */
class SchemaDatabaseList {
    /**
     * The name of the database list (for storage).
     */
    private String name; 

    /**
     * The description of the database list (for the end user).
     */
    private String description;

    /** 
     * The url which provides the list, if a "dynamic" list.
     */
    private String url;

    /** 
     * The fallback of the list, if a "dynamic" list and the url fails.
     */
    private String fallback;

    /**
     * The list of databases in the schema.
     */
    private ArrayList databases;
    
    /**
     * Creates an instance of the SchemaDatabaseList class.
     * @param name The name of the database list (for storage).
     * @param description The description of the database list (for the end user).
     * @param url The url which provides the list, if a "dynamic" list.
     */
    public SchemaDatabaseList(String name, String description, String url) {
    	this(name, description, url, null);
    }

    /**
     * Creates an instance of the SchemaDatabaseList class.
     * @param name The name of the database list (for storage).
     * @param description The description of the database list (for the end user).
     * @param url The url which provides the list, if a "dynamic" list.
     * @param fallback The url which provides the list, if a "dynamic" list and the url fails.
     */
    public SchemaDatabaseList(String name, String description, String url, String fallback) {
        this.name = name;
        this.description = description;
        this.url = url;
        this.databases = new ArrayList();
        this.fallback = fallback;
    }
    
    /**
     * Returns null for null or empty input. Pairs are read from index 1, so the first character is
     * skipped. For example, "x0aff" gives bytes 0x0a and 0xff. An invalid pair or an incomplete
     * trailing pair is dropped without error.
     */
    public static byte[] decodeHex(String hex) {
    	if(hex != null && hex.length() > 0) {
    		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    		for(int i = 1; i < hex.length(); i+=2) {
    			try {
    				Integer b = Integer.valueOf(hex.substring(i, i+2), 16);
    				// Reading a byte from this becomes ubyte and we do not want that
    				// so write the byte to the out stream instead.
    				bytes.write(new byte[]{(byte)b.intValue()});
    			}
    			catch(Exception e) {
    			}
    		}
    		return bytes.toByteArray();
    	}
    	return null;
    }
    
    /**
     * Returns null for null. Otherwise the result is "*" followed by lowercase hex of the ASCII
     * bytes digested twice. Any exception returns the key unchanged.
     */
    public static String encodeKey(String key) {
    	try {
    		if(key == null) {
    			return key;
    		}
	    	Digest sha1 = DigestFactory.create();
	    	byte[] keyData = StringUtil.getBytes(key, "US-ASCII");
	    	
	    	// Hash twice.
	    	keyData = sha1.digest(keyData);
	    	keyData = sha1.digest(keyData);
	    	
	    	if(keyData == null) {
	    		return null;
	    	}
	    	
	    	int val;
	    	StringBuilder sb = new StringBuilder();
	    	sb.append("*");
	    	
	        for (int i = 0; i < keyData.length; i++)
	        {
	            val = keyData[i] & 0xff;
	            // Adding 0x100 forces three hex digits, so the last two keep a leading zero. For
	            // example, 0x0a becomes "10a", which gives "0a".
	            val += 0x00000100;
	            String num = Integer.toHexString(val);
	            sb.append(num.substring(num.length() - 2));
	        }
	        return sb.toString();
    	}
    	catch(Exception e) {
    		return key;
    	}
    }

    /**
     * Returns the name of the database list (for storage).
     * @return The name of the database list (for storage).
     */
    public String getName() { return this.name == null ? "" : this.name; }
    /**
     * Sets the name of the database list (for storage).
     * @param name The name of the database list (for storage).
     */
    public void setName(String name) { this.name = name; }
      
    /**
     * Returns the description of the database list (for the end user).
     * @return The description of the database list (for the end user).
     */
    public String getDescription() { return this.description == null ? "" : this.description; }

    /**
     * Returns the fallback url of the database list, if a "dynamic" list and the url fails.
     * @return The fallback url of the database list.
     */
    public String getFallback() { return this.fallback == null ? "" : this.fallback; }

    /**
     * Sets the description of the database list (for the end user).
     * @param description The description of the database list (for the end user).
     */
    public void setDescription(String description) { this.description = description; }

    /** 
     * Returns the url which provides the list, if a "dynamic" list.
     * @return The url which provides the list, if a "dynamic" list.
     */
    public String getUrl() { return this.url == null ? "" : this.url; }
    /** 
     * Sets the url which provides the list, if a "dynamic" list.
     * @param url The url which provides the list, if a "dynamic" list.
     */
    public void setUrl(String url) { this.url = url; }

    /**
     * Adds a database to the database list.
     * @param database A database object representing the database.
     */
    public void addDatabase(SchemaDatabase database) throws Exception 
    {
        if (database == null)
        {
            throw ErrorFactory.create("addDatabaseException",
                "The schema database cannot be null.", new Object[0]);
        }

        // A database with a null name is rejected, because names are what hasDatabase compares.
        if (database.getName() == null)
        {
            throw ErrorFactory.create("addDatabaseException",
                "The schema database cannot be null.", new Object[0]);
        }

        // Names must be unique ignoring case. For example, "Main" and "main" count as a duplicate.
        if (this.hasDatabase(database.getName()))
        {
            throw ErrorFactory.create("addDatabase",
                "A privilege for the database '{0}' already exists.", new Object[]{database.getName()});
        }
        
        this.databases.add(database);
    }

    /**
     * Removes a database from the database list.
     * @param database A database object representing the database.
     */
    public void removeDatabase(SchemaDatabase database) throws Exception 
    {
        if (database == null)
        {
            throw ErrorFactory.create("removeDatabaseException",
                "The schema database cannot be null.", new Object[0]);
        }
        
        // Removes by equals. Removing a database that is not in the list does nothing.
        this.databases.remove(database);
    }
    
    /**
     * Gets the number of databases in the database list.
     * @return The number of databases in the database list.
     */
    public int getDatabaseCount() 
    {
        return this.databases.size();
    }

    /**
     * Gets the database at the given index.
     * @param index The index value to return. Must be less than the current database count.
     * @return The database at the given index.
     */
    public SchemaDatabase getDatabase(int index) throws Exception
    {
        if (index < 0 || index >= this.databases.size())
		{
		    throw ErrorFactory.create("getDatabase",
			    "The index '{0}' is out of range.", new Object[]{Integer.valueOf(index)});
		}
	
        return (SchemaDatabase)this.databases.get(index);
    }
    
    /**
     * Searches the database list and returns whether the database exists in 
     * the list, ignoring case.
     * @param database The database to find.
     * @return Returns true if the database exists, otherwise false.
     */
    public boolean hasDatabase(String database) 
    {
        // Null entries and entries with null names are skipped. A null argument never matches.
        for(int ii = 0; ii < this.databases.size(); ii++) {
            SchemaDatabase privilege = (SchemaDatabase)this.databases.get(ii);
            if (privilege != null) {
                String compareName = privilege.getName();
                if (compareName != null)
                    if(compareName.equalsIgnoreCase(database))
                        return true;
            }
        }
		
        return false;
    }

    @Override
    public String toString() {
        // The default-named list shows only its description. Any other list shows
        // "description@name".
        if(this.getName().equals(Defaults.defaultName))
            return this.getDescription();
        else
            return this.getDescription() + "@" + this.getName();
    }
}
