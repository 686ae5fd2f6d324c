/*
 * Background import that rebuilds the MethodStore from intent extras, along the same lines as
 * ImportTask but with one more level: goods carry payment methods, and methods carry fields.
 * importTestData clears the store inside a transaction and then inserts catalogs and points with
 * parsed coordinates. It then inserts goods, each good's methods, each method's fields and the
 * items of list fields, chaining ids so every child row gets the id its parent insert returned.
 * The transaction ends and the database closes in finally, and onPostExecute passes the null
 * result to the empty onResult hook.
 */
package quarodex.wallet.services;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Iterator;

import quarodex.wallet.catalog.MethodStore;
import quarodex.wallet.core.parcelables.PrclCatalog;
import quarodex.wallet.core.parcelables.PrclField;
import quarodex.wallet.core.parcelables.PrclGoodList;
import quarodex.wallet.core.parcelables.PrclGoodMetods;
import quarodex.wallet.core.parcelables.PrclTestGood;
import quarodex.wallet.core.parcelables.PrclTsp;
import quarodex.wallet.global.AppState;

public class TestImportTask extends AsyncTask<Intent, Long, Long> {		//ЗАГРУЗКА ДАННЫХ В БД
    final SvConnService service;
    
    public TestImportTask(SvConnService svc) {
    	this.service = svc;
    }
    
    protected void onResult(Long result) {
    }
    
    protected Long importTestData(Intent... intent) {
		AppState.logger.log("SvConnService()","///////////////////////////////////////////doInBackground",1);
		// Same "dblock" monitor as ImportTask, so writes to the two stores are serialized.
		synchronized("dblock") {
			for (Intent intent1: intent) {
				Bundle b = intent1.getExtras();
				
				// Reused across loops: methodId holds the method inserted last and listId the
				// field inserted last, which is what their children must reference.
				long methodId = 0;
				long listId = 0;
				MethodStore methodHelper = new MethodStore(this.service.context);
				
				methodHelper.openDatabase();
				methodHelper.beginTransaction();
				try {
				// clearAll runs before any insert, so the store reflects only this intent's lists.
				methodHelper.clearAll();
				
				ArrayList<PrclCatalog> r = b.getParcelableArrayList("catalogs");
				Iterator<PrclCatalog> iterator = r.iterator();
				while (iterator.hasNext()) {
					PrclCatalog prP = iterator.next();
					methodHelper.insertCatalog(prP.getCatId(),prP.getName(),prP.getParentCat());
				}		
				ArrayList<PrclTsp> rt = b.getParcelableArrayList("tsp");
				Iterator<PrclTsp> iteratorT = rt.iterator();
				while (iteratorT.hasNext()) {
					PrclTsp tspP = iteratorT.next();
					String loc = tspP.getCoordinates();
					// Split as in ImportTask: "lng;lat" gives sv[0] as longitude and sv[1] as
					// latitude.
					String[] sv = loc.split(";");
					double lng = Double.parseDouble(sv[0]);
					double lat = Double.parseDouble(sv[1]);
					methodHelper.insertTsp(tspP.getTspId(),tspP.getName(),tspP.getAddress(),tspP.getPhone(),lng,lat,tspP.getDescription());
				}		
	
				ArrayList<PrclTestGood> rg = b.getParcelableArrayList("goods");
				Iterator<PrclTestGood> iteratorG = rg.iterator();
				while (iteratorG.hasNext()) {
					PrclTestGood goodsP = iteratorG.next();
					
					// Test goods carry no coordinates or point id, and a good is inserted before
					// its methods.
					methodHelper.insertGood(goodsP.getGoodID(),goodsP.getCatId(),goodsP.getName(),goodsP.getDescription());
	
					ArrayList<PrclGoodMetods> rMethods = (ArrayList<PrclGoodMetods>) goodsP.getMethods();
					Iterator<PrclGoodMetods> iteratorF = rMethods.iterator();
					while (iteratorF.hasNext()) {
						PrclGoodMetods fieldsP = iteratorF.next();
						// goodsP.getGoodID() is the good key the method links to, the same value passed
						// first to insertGood. The returned id ties this method's fields to it.
						methodId = methodHelper.insertMethod(fieldsP.getTspId(),goodsP.getGoodID(),fieldsP.getName(),fieldsP.getDescription(),fieldsP.getAccountTemplate(),fieldsP.getMinComission(),fieldsP.getComission(),
								fieldsP.getMinAmount(),fieldsP.getMaxAmount(),fieldsP.getBankInn(),fieldsP.getBankAddr(),fieldsP.getBankName(),fieldsP.getBankBic(),fieldsP.getBankInfo());
					
						ArrayList<PrclField> rFields = (ArrayList<PrclField>) fieldsP.getFields();
						Iterator<PrclField> iteratorField = rFields.iterator();
						while (iteratorField.hasNext()) {
							PrclField fieldPaFields = iteratorField.next();
							// Links the field to methodId from the insertMethod call just above;
							// the returned id parents its list items.
							listId = methodHelper.insertMethodField(fieldPaFields.getName(),methodId,fieldPaFields.getDescription(),fieldPaFields.getType(),fieldPaFields.getLimit(),fieldPaFields.getMult(),fieldPaFields.getRequired());
							
							// Only fields typed "list" have option items; other types end here.
							if(fieldPaFields.getType().equals("list")) {
								ArrayList<PrclGoodList> rList = (ArrayList<PrclGoodList>) fieldPaFields.getList();
								Iterator<PrclGoodList> iteratorL = rList.iterator();
								while (iteratorL.hasNext()) {
									PrclGoodList listP = iteratorL.next();
									methodHelper.insertListItem(listP.getLabel(),listP.getValue(),listId);
								}
							}
						}
					}	
				}
				} finally {
				// Ends the transaction and closes the database even when an insert or number parse
				// throws.
				methodHelper.endTransaction();
				methodHelper.closeDatabase();
				}
			}
			
		}
		return null;
    }

    @Override
    protected Long doInBackground(Intent... intents) {
        return importTestData(intents);
    }

    @Override
    protected void onPostExecute(Long result) {
        onResult(result);
    }
	
}
