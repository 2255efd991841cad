/*
 * Contract for a collection of entities that carry one module code; every accessor is marked
 * @JsonIgnore so Jackson skips them.
 */
package gn.com.android.backuprestore.assist.entity;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnore;

public interface EntityList {
	/**
	    * get module code of this entity type. 
	    */
	   @JsonIgnore
	   public long getModuleCode();
       @JsonIgnore
       public List<Entity> getList();  
       @JsonIgnore
       public void setList(List<Entity> list) ; 
       @JsonIgnore
       public void addEntity(Entity entity) ;  

}
