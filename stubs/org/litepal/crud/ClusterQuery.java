// Stand-in for LitePal 1.x (org.litepal), not served: a small replacement on the platform's SQLite.
// ClusterQuery is a query built by DataSupport.order(...): find returns every row of a model's table
// in that order, findLast the last of them.
package org.litepal.crud;

import java.util.List;

public class ClusterQuery {
    String orderBy;

    public <T> List<T> find(Class<T> modelClass) {
        return DataSupport.query(modelClass, orderBy, false);
    }

    public <T> T findLast(Class<T> modelClass) {
        List<T> rows = DataSupport.query(modelClass, orderBy, true);
        return rows.isEmpty() ? null : rows.get(0);
    }
}
