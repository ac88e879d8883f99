/*
 * Turns a server response into result rows by pairing each entry of ENTITY_RESULTS with the
 * received entity at the same index. Call setReceivedEntities and setResponse before process.
 * process resets the status to 200, validates the response, then walks each result. It records
 * error statuses, keeping the highest code. For each successful result it runs processEntities,
 * which recurses through children and parents so sent values land on the matching entities.
 * getStatusCode and getResultList expose the status and recorded errors. getResults and
 * getSentEntities both return the collected rows.
 */
package app.ui.controls;

import app.ui.input.AppFacade;
import app.ui.input.Dictionary;
import app.ui.input.SafeList;
import app.ui.input.Text;

public class ResultProcessor {
	/**
	 * Indexed in parallel with ENTITY_RESULTS: result i is applied to received entity i.
	 */
	private SafeList receivedEntities = new SafeList();
	private SafeList sentEntities = new SafeList();
	/**
	 * Collects a ResponseStatus for every error seen during the last process call.
	 */
	private SafeList resultList = new SafeList();
	private Dictionary response;
	/**
	 * Holds the highest status code met; 200 means success.
	 */
	private int statusCode;
	/**
	 * Only ever set to true; process does not reset it.
	 */
	private boolean moreResults = false;

	// Link corresponding entities from sentEntity to receivedEntity
	private SafeList processEntities(SafeList sentEntities, TableEntity receivedEntity, Text action) {
		SafeList resultEntities = new SafeList();;
		for (Dictionary sentEntity : (SafeList<Dictionary>)sentEntities) {
			TableEntity newEntity;
			// TEMPLATE gives each sent entity its own copy of the received one. COUNT builds a
			// fresh count page. Any other action reuses the received entity itself, so every sent
			// entity writes into the same object.
			if (new Text("TEMPLATE").equalsText(action))
				newEntity = receivedEntity.copy();
			else if (new Text("COUNT").equalsText(action))
				newEntity = createCountPage();
			else
				newEntity = receivedEntity;
			newEntity.setValues((Dictionary)sentEntity.valueFor(new Text("VALUES")));
			resultEntities.append(newEntity);
			// Children and parents are matched against receivedEntity, not the new entity, because
			// the received one holds the structure.
			processChildren(sentEntity, newEntity, receivedEntity, action);
			processParents(sentEntity, newEntity, receivedEntity, action);
		}
		return resultEntities;
	}

	// Process sent children for an entity
	private void processChildren(Dictionary sentEntity, TableEntity newEntity, TableEntity receivedEntity, Text action) {
		Text childAction = action;
		boolean isTemplateAction = new Text("TEMPLATE").equalsText(action);
		boolean isLoadAction = new Text("LOAD").equalsText(action);
		boolean isUpdateAction = new Text("UPDATE").equalsText(action);
		Object sentChildrenDict = sentEntity.valueFor(new Text("CHILDREN"));
		boolean hasSentChildren = Dictionary.class.isInstance(sentChildrenDict);
		// Children are flushed before reading the table map, so the loop sees the received
		// entity's current child tables.
		receivedEntity.flushChildren();
		Dictionary receivedChildrenDict = receivedEntity.getChildrenByTable();
		for (Text tableName : (SafeList<Text>)receivedChildrenDict.keyList()) {
			SafeList sentChildren = hasSentChildren ? (SafeList)((Dictionary)sentChildrenDict).valueFor(tableName) : null;
			if (sentChildren != null) {
				SafeList receivedChildren = (SafeList)receivedChildrenDict.valueFor(tableName);
				if (isLoadAction) {
					// For LOAD, children are built as TEMPLATE copies of the first received child,
					// one per sent child.
					childAction = new Text("TEMPLATE");
					newEntity.addChildTable(tableName);
				}
				if (isLoadAction || isTemplateAction) {
					// TEMPLATE and LOAD need at least one received child in each table that has
					// sent children, because at(0) is the template.
					for (TableEntity addedChild : (SafeList<TableEntity>)processEntities(sentChildren, (TableEntity)receivedChildren.at(0), childAction))
						newEntity.addChild(addedChild);
				}
				else {
					int countReceived = receivedChildren.count();
					int countSent = sentChildren.count();
					int sentIndex = 0;
					// Pairs received and sent children in order. Under UPDATE, unchanged received
					// children are skipped without consuming a sent child. For example, with 3
					// received children, the second unchanged, and 2 sent, the pairs are 0 with 0
					// and 2 with 1.
					for (int index = 0; index < countReceived && sentIndex < countSent; ++index) {
						TableEntity receivedChild = (TableEntity)receivedChildren.at(index);
						if (isUpdateAction && !receivedChild.hasChanges())
							continue;
						Dictionary currentSentChild = (Dictionary)sentChildren.at(sentIndex);
						SafeList currentSentChildren = new SafeList();
						currentSentChildren.append(currentSentChild);
						processEntities(currentSentChildren, receivedChild, childAction);
						++sentIndex;
					}
					// Every sent child must be consumed; sent children left over after the
					// received list runs out make AppFacade.fail run.
					if (sentIndex != countSent)
						AppFacade.fail(new Text("Child sent count does not match received count"), new Text("Child sent count does not match received count"));
				}
				// Resets the action so the LOAD-to-TEMPLATE switch applies only to this table.
				childAction = action;
			}
			else if (isLoadAction)
				newEntity.addChildTable(tableName);
		}
	}

	// Process errors for an entity
	private void processError(Dictionary error) {
		ResponseStatus status = ResponseStatus.fromResponse(error);
		resultList.append(status);
		int statusCode = status.getStatusCode();
		// Keeps the largest code, so a 500 from any error outlasts a later 400.
		if (statusCode > this.statusCode)
			this.statusCode = statusCode;
	}

	// Process sent parents for an entity
	private void processParents(Dictionary sentEntity, TableEntity newEntity, TableEntity receivedEntity, Text action) {
		boolean isTemplateAction = new Text("TEMPLATE").equalsText(action);
		boolean isLoadAction = new Text("LOAD").equalsText(action);
		Object sentParentsDict = sentEntity.valueFor(new Text("PARENTS"));
		if (Dictionary.class.isInstance(sentParentsDict)) {
			Dictionary parentDict = (Dictionary)sentParentsDict;
			Dictionary receivedParents = receivedEntity.getParentMap();
			// Walks the received parent tables. A table missing from the sent parents is a
			// failure, unless the action is LOAD or TEMPLATE.
			for (Text tableName : (SafeList<Text>)receivedParents.keyList()) {
				Dictionary sentParent = (Dictionary)parentDict.valueFor(tableName);
				if (sentParent != null) {
					TableEntity receivedParent = (TableEntity)receivedParents.valueFor(tableName);
					Text childAction = action;
					if (isLoadAction) {
						childAction = new Text("TEMPLATE");
						// Under LOAD, the existing parent is removed and replaced by the template
						// copy linked below.
						newEntity.removeParent(tableName);
					}
					SafeList singleSent = new SafeList();
					singleSent.append(sentParent);
					SafeList processedParents = processEntities(singleSent, receivedParent, childAction);
					// Only LOAD and TEMPLATE produce new objects that must be linked; other
					// actions updated the received parent in place.
					if (isLoadAction || isTemplateAction) {
						for (TableEntity parentEntity : (SafeList<TableEntity>)processedParents)
							newEntity.linkParent(parentEntity);
					}
				}
				else if (!isLoadAction && !isTemplateAction)
					AppFacade.fail(new Text("Parent sent count does not match received count"), new Text("Parent sent count does not match received count"));
			}
		}
	}

	// Process errors from received dictionary
	private void processErrors(Dictionary response) {
		// ERRORS must be present, because iterating a null list would fail.
		SafeList errorList = (SafeList)response.valueFor(new Text("ERRORS"));
		for (Dictionary error : (SafeList<Dictionary>)errorList)
			processError(error);
	}

	// Check if response is valid
	private void checkResponse() {
		// A missing response is reported as 404.
		if (response == null)
			statusCode = 404;
		else {
			Dictionary error = (Dictionary)response.valueFor(new Text("ERROR"));
			if (error == null) {
				SafeList resultEntities = (SafeList)response.valueFor(new Text("ENTITY_RESULTS"));
				// More results than received entities would index past receivedEntities in
				// process, so this case is marked 500 first.
				if (resultEntities.count() > receivedEntities.count()) {
					statusCode = 500;
					AppHelper.showMessage(new Text("Sent entity count less than received count"));
				}
			}
			else
				processError(error);
		}
	}

	// Create page for count data
	private TableEntity createCountPage() {
		// A standalone entity whose one validation is a non-negative integer field named
		// WGA_COUNT.
		TableEntity countPage = new TableEntity();
		FormField validationField = new FormField();
		validationField.setFieldName(new Text("WGA_COUNT"));
		validationField.setDisplayName(new Text("Count"));
		validationField.setInputType(FormField.InputType.VALIDATION_INPUT_INTEGER);
		validationField.setMinValue(0);
		countPage.addValidation(validationField);
		return countPage;
	}
	
	public SafeList getResultList() {
		return resultList;
	}

	public void setResponse(Dictionary response) {
		this.response = response;
	}

	public void setReceivedEntities(SafeList receivedEntities) {
		this.receivedEntities = receivedEntities;
	}

	public SafeList getResults() {
		return sentEntities;
	}

	public SafeList getSentEntities() {
		return sentEntities;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public boolean isMoreResults() {
		return moreResults;
	}

	public boolean isSuccess() {
		return statusCode == 200;
	}

	public void process() {
		// Clears the previous run's state; moreResults keeps its old value.
		statusCode = 200;
		resultList.clearAll();
		sentEntities.clearAll();
		checkResponse();
		if (!isSuccess())
			return;
		SafeList entityResults = (SafeList)response.valueFor(new Text("ENTITY_RESULTS"));
		int entityCount = entityResults.count();
		for (int index = 0; index < entityCount; ++index) {
			Dictionary result = (Dictionary)entityResults.at(index);
			// Errors of this result may raise the status, which skips this result and every later
			// one.
			processErrors(result);
			if (isSuccess()) {
				Text action = (Text)result.valueFor(new Text("ACTION"));
				TableEntity receivedEntity = (TableEntity)receivedEntities.at(index);
				SafeList processedEntities = processEntities((SafeList)result.valueFor(new Text("ENTITIES")), receivedEntity, action);
				// The rows of every result go into one list, in request order.
				sentEntities.addAll(processedEntities);
				if (new Text("Y").equalsText((Text)result.valueFor(new Text("IS_MORE_YN"))))
					moreResults = true;
			}
		}
	}
}
