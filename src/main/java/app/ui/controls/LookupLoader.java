/*
 * Loads a project's active lookup rows, sorted by group, ordering and value, and groups them by
 * GROUP. load stores the caller's callback and starts the query, whose result comes back through
 * LookupCallback. On success, each group maps to an OptionList whose keys are the rows' CODE
 * values and whose values are the rows' VALUE values. getGroup reads these afterwards, and the
 * caller's callback is told in every case.
 */
package app.ui.controls;

import app.ui.input.OptionList;
import app.ui.input.ResultCallback;
import app.ui.input.SafeList;
import app.ui.input.Text;

public class LookupLoader {
	private OptionList groups;
	private ResultCallback callback;

	private void handleResults(ResultProcessor result) {
		Text group;
		OptionList lo;
		if (result.isSuccess()) {
			// Each successful load replaces all groups; a failed load keeps the groups from the
			// last success.
			groups = new OptionList();
			for (TableEntity p : (SafeList<TableEntity>) result.getSentEntities()) {
				group = p.getValue(new Text("GROUP"));
				lo = (OptionList) groups.get(group);
				if (lo == null) {
					lo = new OptionList();
					// put takes the value first and the key second, matching get(group) above.
					groups.put(lo, group);
				}
				lo.put(p.getValue(new Text("VALUE")), p.getValue(new Text("CODE")));
			}
		}
		// Runs on failure as well, so callers must check result.isSuccess themselves.
		if (callback != null) {
			callback.onResult(result);
		}
	}

	static void deliverResults(LookupLoader loader, ResultProcessor result) {
		loader.handleResults(result);
	}

	public OptionList getGroup(Text groupName) {
		if (groups != null) {
			return (OptionList) groups.get(groupName);
		}
		// Null before the first successful load, and also when the group is unknown.
		return null;
	}

	public void load(Text projKey, ResultCallback callback) {
		// Only the latest callback is kept, so overlapping loads all report to the most recent
		// caller.
		this.callback = callback;
		queryLookup(projKey);
	}

	private void queryLookup(Text projKey) {
		TableEntity ent = AppHelper.getGlobal().getEntity(new Text("WGA_LOOKUP"));
		ent.setForeignKeyValue(projKey, new Text("PROJECT"));
		ent.setForeignKeyValue(new Text("Y"), new Text("ACTIVE_YN"));
		ent.addOrderBy(new Text("GROUP"), new Text("ASC"));
		ent.addOrderBy(new Text("ORDERING"), new Text("ASC"));
		ent.addOrderBy(new Text("VALUE"), new Text("ASC"));
		EntityView rpc = new EntityView();
		rpc.bindSingle(ent, SafeList.singletonOf(new LookupCallback(this, this)));
	}
}
