/*
 * Configures asset mirroring for the "portal" module, whose descriptor lists css, js and html
 * files that must be present on disk and are copied along with the index page.
 */
package com.cydetia.view.other.libs.asset;

import android.content.Context;

import java.io.File;

/**
 * Portal 门户
 */
public class PortalManager extends BaseAssetManager {
    protected final static String   MODULE_NAME    = "portal";


    public PortalManager(Context context) {
        super(context,MODULE_NAME);
    }

    @Override
    public Class<? extends BaseAssetModel> getAssetModel() {
        return PortalAssetModel.class;
    }

    @Override
    protected boolean checkChildNeedCopy(boolean needCopy,BaseAssetModel base){
        PortalAssetModel asset = (PortalAssetModel) base;
        File file = new File(mContext.getExternalFilesDir(null).getAbsolutePath()+"/"+this.moduleName);
        for (String s : asset.getCss()) {
		    if (!new File(file,s).exists()){
		    	needCopy=true;
		        break;
		    }
        }
        if(! needCopy){
             for(String s : asset.getJs()){
            	 if (!new File(file,s).exists()){
                     needCopy =true;
                     break;
            	 }
             }
        }
        if(! needCopy){
            for(String s : asset.getHtml()){
           	 if (!new File(file,s).exists()){
                    needCopy =true;
                    break;
           	 }
            }
        }
        return needCopy;
    }
    
    @Override
    protected void copyResource(BaseAssetModel base){
        PortalAssetModel asset = (PortalAssetModel) base;
        for(String s : asset.getCss()){
        	try {
        		copyer.copyFile(moduleName + "/" + s, assetFilefile);
			} catch (Exception e) {
				e.printStackTrace();
			}
        }
        for(String s : asset.getJs()){
        	try {
        		copyer.copyFile(moduleName+"/"+s, assetFilefile);
			} catch (Exception e) {
				e.printStackTrace();
			}
        }
        for(String s : asset.getHtml()){
        	try {
				copyer.copyFile(moduleName+"/"+s, assetFilefile);
			} catch (Exception e) {
				e.printStackTrace();
			}
        }
    }

}
