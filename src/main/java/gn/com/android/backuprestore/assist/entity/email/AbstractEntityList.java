/*
 * Base EntityList backed by a mutable ArrayList, leaving only getModuleCode to subclasses. setList
 * swaps in the caller's own list, so later addEntity calls append to it and getList returns it
 * directly.
 */
package gn.com.android.backuprestore.assist.entity.email;

import gn.com.android.backuprestore.assist.entity.Entity;
import gn.com.android.backuprestore.assist.entity.EntityList;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnore;

public abstract class AbstractEntityList implements EntityList{
    @JsonIgnore
    List<Entity> list = new ArrayList<Entity>(10);
    @Override
    @JsonIgnore
    public List<Entity> getList() {
        return list;
    }

    @Override
    @JsonIgnore
    public void setList(List<Entity> list) {
        this.list = list;
    }

    @Override
    @JsonIgnore
    public void addEntity(Entity entity) {
        list.add(entity);
    }

}
