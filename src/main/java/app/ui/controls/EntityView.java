/*
 * Sends table entities to the server in one ENTITY_PROCESS request and hands the answer to result
 * listeners. Each bind method stores the entity and listener lists, converts every entity to
 * values with toLoadValues, toTemplateValues or toValues depending on the method, and passes them
 * to dispatchEntities. That call takes a fresh request id into version and calls ServerApi.callApi
 * with a ControlResultCallback for this view. notifyListeners reads the listeners of the most
 * recent bind, so a second bind before the first answer replaces them.
 */
package app.ui.controls;

public class EntityView {
	private TableEntity entity;
	private app.ui.input.SafeList entities;
	private app.ui.input.SafeList listeners;
	private int version;
	EntityView self = this;
	private app.ui.input.Text typeKey;
	private app.ui.input.Text titleKey;
	private app.ui.input.Text valueKey;
	private app.ui.input.Text nameKey;
	private app.ui.input.Text hintKey;
	
	/**
	 * The five keys are read once from the global controller at construction.
	 */
	public EntityView() {
		AppController app = AppHelper.getGlobal();
		typeKey = app.getServerUrl();
		titleKey = app.getBackLabel();
		valueKey = app.getCancelLabel();
		nameKey = app.getRetryLabel();
		hintKey = app.getOkLabel();
	}
	
	final app.ui.input.SafeList getEntities() {
		return entities;
	}
	
	private void dispatchEntities(app.ui.input.SafeList list) {
		version = AppHelper.getGlobal().nextRequestId();
		app.ui.input.Dictionary dictionary = new app.ui.input.Dictionary();
		dictionary.storeValue(new app.ui.input.Text("ENTITY_PROCESS"),new app.ui.input.Text("TYPE"));
		dictionary.putValue(list,new app.ui.input.Text("ENTITIES"));
		ServerApi.callApi(dictionary,new ControlResultCallback(this,this));
	}
	
	void notifyListeners(ResultProcessor result) {
		// On failure each status in the result list is shown before the listeners run; listeners
		// run for success and failure alike.
		if (!result.isSuccess()) {
			app.ui.input.SafeList entries = result.getResultList();
			for (ResponseStatus status : (Iterable<ResponseStatus>)entries) {
				status.show();
			}
		}
		for (app.ui.input.ResultCallback listener : (Iterable<app.ui.input.ResultCallback>)listeners) {
			listener.onResult(result);
		}
	}
	
	public void bindEntities(app.ui.input.SafeList entities,app.ui.input.SafeList listeners) {
		this.entities = entities;
		this.listeners = listeners;
		app.ui.input.SafeList list = new app.ui.input.SafeList();
		for (TableEntity item : (Iterable<TableEntity>)entities) {
			list.append(item.toLoadValues());
		}
		dispatchEntities(list);
	}
	
	public void bindEntity(TableEntity entity,app.ui.input.ResultCallback listener) {
		bindEntities(app.ui.input.SafeList.singletonOf(entity),app.ui.input.SafeList.singletonOf(listener));
	}
	
	/**
	 * Unlike the other binds, this one also keeps the entity and sends its template values.
	 */
	public void bindSingle(TableEntity entity,app.ui.input.SafeList listeners) {
		this.entity = entity;
		app.ui.input.SafeList list = new app.ui.input.SafeList();
		list.append(entity);
		this.entities = list;
		this.listeners = listeners;
		app.ui.input.SafeList values = new app.ui.input.SafeList();
		values.append(entity.toTemplateValues());
		dispatchEntities(values);
	}
	
	public void bindAlternate(app.ui.input.SafeList entities,app.ui.input.SafeList listeners) {
		this.entities = entities;
		this.listeners = listeners;
		app.ui.input.SafeList list = new app.ui.input.SafeList();
		for (TableEntity item : (Iterable<TableEntity>)entities) {
			list.append(item.toValues());
		}
		dispatchEntities(list);
	}
	
	public void bindAlternateSingle(TableEntity entity,app.ui.input.SafeList listeners) {
		app.ui.input.SafeList entities = new app.ui.input.SafeList();
		entities.append(entity);
		bindAlternate(entities,listeners);
	}

	public void bindEntity(TableEntity entity,app.ui.input.SafeList listeners) {
		bindEntities(app.ui.input.SafeList.singletonOf(entity),listeners);
	}
}
