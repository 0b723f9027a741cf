/*
 * Builds SOAP 1.1 requests with ksoap2, one static method per remote operation, sends them to
 * services at the host and port held in a Configuracion, and returns the parsed response as a
 * Vector. Every method follows the same path. It builds a root SoapObject holding a Login element
 * with the configured user and password, adds an operation-specific payload element, wraps both in
 * an SAPSerializationEnvelope with identical settings, and makes an HttpTransportSE call with a
 * Connection: close header. Nothing is shared between calls, since each builds its own request,
 * envelope and transport. Exceptions raised inside the call, including a failed cast of the
 * response, are rethrown as EventoExcepcion.
 */
package mx.com.miritix.keplermovil.clases;

import android.util.Log;

import java.net.Proxy;
import java.util.ArrayList;
import java.util.Vector;

import mx.com.miritix.keplermovil.utils.EventoExcepcion;
import mx.com.miritix.keplermovil.utils.Utils;

import org.ksoap2.HeaderProperty;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Holds no state, only static request builders. Each call blocks the calling thread until the
 * server answers or the transport timeout runs out, so the caller decides which thread waits.
 */
public class WService {

	/**
	 * Runs a product search on the WSk75Items endpoint with SOAP action ItemSearch. It asks for
	 * eleven fixed result columns and, optionally, one pair of filter properties taken from
	 * propsFiltros.
	 */
	public static Vector solicitarProductos(Configuracion usuario, ArrayList<PropertyInfo> propsFiltros) throws EventoExcepcion
	{
		// Every SoapObject here uses an empty namespace, so its element is written unqualified;
		// searchRequest becomes the element directly inside the SOAP Body.
		SoapObject request = new SoapObject("", "searchRequest");
		
		//Login 
		SoapObject itemLogin = new SoapObject("", "Login");
		PropertyInfo add;
		PropertyInfo usr = new PropertyInfo();
	    usr.setName("user");
	    usr.setValue(usuario.getConfig_usr_name());
	    // The property type comes from the value's runtime class, so a null user name or password
	    // throws NullPointerException here, before the try block, and reaches the caller
	    // unwrapped.
	    usr.setType(usuario.getConfig_usr_name().getClass());
	    
	    PropertyInfo pass = new PropertyInfo(); 
	    pass.setName("pass");
	    pass.setValue(usuario.getConfig_usr_pwd());
	    pass.setType(usuario.getConfig_usr_pwd().getClass());
	    
	    itemLogin.addProperty(usr);
	    itemLogin.addProperty(pass);
	    
	    //Add
	    SoapObject itemSearch = new SoapObject("", "Search");

	    // Each requested column is a separate property, and all of them are named add. SoapObject
	    // keeps repeated names and insertion order, so the request carries eleven add elements in
	    // exactly this sequence.
	    add = new PropertyInfo();
	    add.setName("add"); 
	    add.setValue("k_code");
	    add.setType(String.class);
	    itemSearch.addProperty(add);
	    
	    add = new PropertyInfo();
	    add.setName("add"); 
	    add.setValue("k_barcode");
	    add.setType(String.class);
	    itemSearch.addProperty(add);
	    
	    add = new PropertyInfo();
	    add.setName("add"); 
	    add.setValue("k_dscr");
	    add.setType(String.class);
	    itemSearch.addProperty(add);
	    
	    add = new PropertyInfo();
	    add.setName("add"); 
	    add.setValue("k_currency");
	    add.setType(String.class);
	    itemSearch.addProperty(add);
	    
	    add = new PropertyInfo();
	    add.setName("add"); 
	    add.setValue("k_price");
	    add.setType(String.class);
	    itemSearch.addProperty(add);
	    
	    add = new PropertyInfo();
	    add.setName("add"); 
	    add.setValue("k_price2");
	    add.setType(String.class);
	    itemSearch.addProperty(add);
	    
	    add = new PropertyInfo();
	    add.setName("add"); 
	    add.setValue("k_price3");
	    add.setType(String.class);
	    itemSearch.addProperty(add);
	    
	    add = new PropertyInfo();
	    add.setName("add"); 
	    add.setValue("k_price4");
	    add.setType(String.class);
	    itemSearch.addProperty(add);
	    
	    add = new PropertyInfo();
	    add.setName("add"); 
	    add.setValue("k_status");
	    add.setType(String.class);
	    itemSearch.addProperty(add);
	    
	    add = new PropertyInfo();
	    add.setName("add"); 
	    add.setValue("k_unit");
	    add.setType(String.class);
	    itemSearch.addProperty(add);
	    
	    add = new PropertyInfo();
	    add.setName("add"); 
	    add.setValue("k_unit2");
	    add.setType(String.class);
	    itemSearch.addProperty(add);
	    
	    // Filters are consumed as a pair. When the list is non-empty, its first two entries are
	    // appended after the column list and any further entries are not sent. A one-element list
	    // throws IndexOutOfBoundsException here, outside the try block.
	    if(propsFiltros.size()>0){
		    itemSearch.addProperty(propsFiltros.get(0));
		    itemSearch.addProperty(propsFiltros.get(1));
	    }
	    
	    // Login is attached before Search, which fixes the order of the two children under
	    // searchRequest in the XML.
	    request.addSoapObject(itemLogin);
	    request.addSoapObject(itemSearch);
	    
	    // Only the configured host is trimmed; the port value is concatenated exactly as the
	    // getter returns it, followed by the service path.
	    String WSArticulos = "http://" + usuario.getConfig_emp_url_ws().trim()+":"+usuario.getConfig_emp_puerto_ws()+"/WSk75Items";
	    
		SAPSerializationEnvelope  envelope = new SAPSerializationEnvelope(SoapEnvelope.VER11, WSArticulos);
		// implicitTypes true keeps ksoap2 from writing xsi:type attributes, dotNet false selects
		// its plain (non-.NET) parameter style, and disabling adornments drops the id and root
		// attributes. The result is XML with just element names and text.
		envelope.implicitTypes = true;
		envelope.dotNet = false;
		envelope.setAddAdornments(false);
		// env is the namespace used for the Envelope, Header and Body element names, set here to
		// the SOAP 1.1 envelope namespace.
		envelope.env = "http://schemas.xmlsoap.org/soap/envelope/";
		envelope.setOutputSoapObject(request);
		
		// The third argument is the timeout in milliseconds: 1200000 ms is 1200 seconds, or 20
		// minutes. Proxy.NO_PROXY makes the connection go direct, ignoring any system proxy
		// setting.
		HttpTransportSE ht = new HttpTransportSE(Proxy.NO_PROXY,WSArticulos,1200000);
		
		// ksoap2 only keeps requestDump and responseDump when debug is on, and the log call after
		// the request reads responseDump.
		ht.debug = true;
		
		try
		{
			//Consume el Servicio Web
		    ArrayList<HeaderProperty> headerPropertyArrayList = new ArrayList<HeaderProperty>();
		    // Connection: close asks for the HTTP connection to be closed after this single
		    // exchange rather than kept alive for reuse.
		    headerPropertyArrayList.add(new HeaderProperty("Connection", "close"));
			ht.debug = true;
			// The first argument is the SOAPAction value that selects the operation at the
			// endpoint. The call returns once the response has been parsed into the envelope, or
			// throws.
			ht.call("ItemSearch", envelope,headerPropertyArrayList);
            
            Log.d("Response Articulos: ", ht.responseDump);
            
			// A null result passes the cast and is returned as null. A non-Vector result raises
			// ClassCastException, which the catch turns into EventoExcepcion just like network
			// errors and SOAP faults.
			Vector r = (Vector) envelope.getResponse();

		return r;
		} 
		catch (Exception e){
			// Keeps the original message and the exception as cause. Failures while building the
			// request above this try are not wrapped.
			throw new EventoExcepcion(e.getMessage(), e);
		}
	 
	}
	
	/**
	 * Same flow as solicitarProductos, but against the WSk75Customer endpoint with action
	 * CustomerSearch, requesting the eight columns listed below.
	 */
	public static Vector solicitarClientes(Configuracion usuario, ArrayList<PropertyInfo> propsFiltros) throws EventoExcepcion
	{
		SoapObject request = new SoapObject("", "searchRequest");
		
		//Login
		SoapObject itemLogin = new SoapObject("", "Login");
		PropertyInfo add;
		
		PropertyInfo usr = new PropertyInfo();
		usr.setName("user");
		usr.setValue(usuario.getConfig_usr_name());
		usr.setType(usuario.getConfig_usr_name().getClass());
		
		PropertyInfo pass = new PropertyInfo(); 
		pass.setName("pass");
		pass.setValue(usuario.getConfig_usr_pwd());
		pass.setType(usuario.getConfig_usr_pwd().getClass());
		
		itemLogin.addProperty(usr);
		itemLogin.addProperty(pass);

		//Add
		SoapObject itemSearch = new SoapObject("", "Search");

		// These add elements go out in this order, before any filter pair.
		add = new PropertyInfo();
		add.setName("add"); 
		add.setValue("k_addr");
		add.setType(String.class);
		itemSearch.addProperty(add);
		
		add = new PropertyInfo();
		add.setName("add"); 
		add.setValue("k_addr2");
		add.setType(String.class);
		itemSearch.addProperty(add);
		
		add = new PropertyInfo();
		add.setName("add"); 
		add.setValue("k_addr3");
		add.setType(String.class);
		itemSearch.addProperty(add);
		
		add = new PropertyInfo();
		add.setName("add"); 
		add.setValue("k_tel1");
		add.setType(String.class);
		itemSearch.addProperty(add);

		add = new PropertyInfo();
		add.setName("add"); 
		add.setValue("k_tel2");
		add.setType(String.class);
		itemSearch.addProperty(add);

		add = new PropertyInfo();
		add.setName("add"); 
		add.setValue("k_tin");
		add.setType(String.class);
		itemSearch.addProperty(add);
		
		add = new PropertyInfo();
		add.setName("add"); 
		add.setValue("k_branch");
		add.setType(String.class);
		itemSearch.addProperty(add);
		
		add = new PropertyInfo();
		add.setName("add"); 
		add.setValue("k_web");
		add.setType(String.class);
		itemSearch.addProperty(add);

		
		// Same pair rule as the product search: a non-empty list must hold at least two entries,
		// and only the first two are sent.
		if(propsFiltros.size()>0){
			itemSearch.addProperty(propsFiltros.get(0));
			itemSearch.addProperty(propsFiltros.get(1));
		}
		
		request.addSoapObject(itemLogin);
		request.addSoapObject(itemSearch);
		

		// Customer searches use the WSk75Customer path, which solicitarCuentaCorriente also posts
		// to under a different action.
		String WSCliente = "http://" + usuario.getConfig_emp_url_ws().trim()+":"+usuario.getConfig_emp_puerto_ws()+"/WSk75Customer";

		SAPSerializationEnvelope  envelope = new SAPSerializationEnvelope(SoapEnvelope.VER11, WSCliente);
		envelope.implicitTypes = true;
		envelope.dotNet = false;
		envelope.setAddAdornments(false);
		envelope.env = "http://schemas.xmlsoap.org/soap/envelope/";
		envelope.setOutputSoapObject(request);

		HttpTransportSE ht = new HttpTransportSE(Proxy.NO_PROXY,WSCliente,1200000);

		ht.debug = true;

		try
		{
			//Consume el Servicio Web
		    ArrayList<HeaderProperty> headerPropertyArrayList = new ArrayList<HeaderProperty>();
		    headerPropertyArrayList.add(new HeaderProperty("Connection", "close"));
			ht.debug = true;
			ht.call("CustomerSearch", envelope,headerPropertyArrayList);
            
            Log.d("Response Clientes: ", ht.responseDump);
            
			Vector r = (Vector) envelope.getResponse();

			return r;
		} 
		catch (Exception e){
			throw new EventoExcepcion(e.getMessage(), e);
		}
	}

	/**
	 * Branch search on the WSk75Branch endpoint with action BranchSearch, requesting two columns
	 * plus the optional filter pair.
	 */
	public static Vector solicitarSucursal(Configuracion usuario, ArrayList<PropertyInfo> propsFiltros) throws EventoExcepcion
	{
		SoapObject request = new SoapObject("", "searchRequest");
		
		//Login 
		SoapObject itemLogin = new SoapObject("", "Login");
		PropertyInfo add;
		PropertyInfo usr = new PropertyInfo();
		usr.setName("user");
		usr.setValue(usuario.getConfig_usr_name());
		usr.setType(usuario.getConfig_usr_name().getClass());

		PropertyInfo pass = new PropertyInfo(); 
		pass.setName("pass");
		pass.setValue(usuario.getConfig_usr_pwd());
		pass.setType(usuario.getConfig_usr_pwd().getClass());

		itemLogin.addProperty(usr);
		itemLogin.addProperty(pass);


		//Add
		SoapObject itemSearch = new SoapObject("", "Search");

		add = new PropertyInfo();
		add.setName("add"); 
		add.setValue("k_code");
		// "k_code".getClass() is String.class, so these properties are typed exactly like the
		// String.class ones in the other searches.
		add.setType("k_code".getClass());
		itemSearch.addProperty(add);

		add = new PropertyInfo();
		add.setName("add"); 
		add.setValue("k_dscr");
		add.setType("k_dscr".getClass());
		itemSearch.addProperty(add);

		// Filters follow the two columns inside Search; the first two list entries are used
		// whenever the list is non-empty.
		if(propsFiltros.size()>0){
			itemSearch.addProperty(propsFiltros.get(0));
			itemSearch.addProperty(propsFiltros.get(1));
		}
		
		request.addSoapObject(itemLogin);
		request.addSoapObject(itemSearch);

		// Branch lookups use the WSk75Branch path on the same configured host and port as every
		// other method.
		String WSSucursal = "http://" + usuario.getConfig_emp_url_ws().trim()+":"+usuario.getConfig_emp_puerto_ws()+"/WSk75Branch";

		SAPSerializationEnvelope  envelope = new SAPSerializationEnvelope(SoapEnvelope.VER11, WSSucursal);
		envelope.implicitTypes = true;
		envelope.dotNet = false;
		envelope.setAddAdornments(false);
		envelope.env = "http://schemas.xmlsoap.org/soap/envelope/";
		envelope.setOutputSoapObject(request);
		
		HttpTransportSE ht = new HttpTransportSE(Proxy.NO_PROXY,WSSucursal,1200000);

		ht.debug = true;

		try
		{
			//Consume el Servicio Web
		    ArrayList<HeaderProperty> headerPropertyArrayList = new ArrayList<HeaderProperty>();
		    headerPropertyArrayList.add(new HeaderProperty("Connection", "close"));
			ht.debug = true;
			ht.call("BranchSearch", envelope,headerPropertyArrayList);
            
            Log.d("Response Sucursal: ", ht.responseDump);
            
			Vector r = (Vector) envelope.getResponse();

			return r;
		} 
		catch (Exception e){
			throw new EventoExcepcion(e.getMessage(), e);
		}
	}

	/**
	 * Store search on the WSk75Store endpoint with action StoreSearch, requesting four columns
	 * plus the optional filter pair.
	 */
	public static Vector solicitarDeposito(Configuracion usuario, ArrayList<PropertyInfo> propsFiltros) throws EventoExcepcion
	{
		SoapObject request = new SoapObject("", "searchRequest");
		
		//Login 
		SoapObject itemLogin = new SoapObject("", "Login");
		PropertyInfo add;
		PropertyInfo usr = new PropertyInfo();
		usr.setName("user");
		usr.setValue(usuario.getConfig_usr_name());
		usr.setType(usuario.getConfig_usr_name().getClass());

		PropertyInfo pass = new PropertyInfo(); 
		pass.setName("pass");
		pass.setValue(usuario.getConfig_usr_pwd());
		pass.setType(usuario.getConfig_usr_pwd().getClass());

		itemLogin.addProperty(usr);
		itemLogin.addProperty(pass);
		
		//Add
		
		SoapObject itemSearch = new SoapObject("", "Search");

		add = new PropertyInfo();
		add.setName("add"); 
		add.setValue("k_code");
		add.setType("k_code".getClass());
		itemSearch.addProperty(add);

		
		add = new PropertyInfo();
		add.setName("add"); 
		add.setValue("k_dscr");
		add.setType("k_dscr".getClass());
		itemSearch.addProperty(add);
		
		add = new PropertyInfo();
		add.setName("add"); 
		add.setValue("k_branch");
		add.setType("k_branch".getClass());
		itemSearch.addProperty(add);
		
		add = new PropertyInfo();
		add.setName("add"); 
		add.setValue("k_type");
		add.setType("k_type".getClass());
		itemSearch.addProperty(add);
		
		// The first two filter entries, when present, follow the four columns inside Search.
		if(propsFiltros.size()>0){
			itemSearch.addProperty(propsFiltros.get(0));
			itemSearch.addProperty(propsFiltros.get(1));
		}
		
		request.addSoapObject(itemLogin);
		request.addSoapObject(itemSearch);
		
		String WSAlmacen = "http://" + usuario.getConfig_emp_url_ws().trim()+":"+usuario.getConfig_emp_puerto_ws()+"/WSk75Store";

		SAPSerializationEnvelope  envelope = new SAPSerializationEnvelope(SoapEnvelope.VER11, WSAlmacen);
		envelope.implicitTypes = true;
		envelope.dotNet = false;
		envelope.setAddAdornments(false);
		envelope.env = "http://schemas.xmlsoap.org/soap/envelope/";
		envelope.setOutputSoapObject(request);
		
		HttpTransportSE ht = new HttpTransportSE(Proxy.NO_PROXY,WSAlmacen,1200000);
		
		ht.debug = true;
		
		try
		{
			//Consume el Servicio Web
		    ArrayList<HeaderProperty> headerPropertyArrayList = new ArrayList<HeaderProperty>();
		    headerPropertyArrayList.add(new HeaderProperty("Connection", "close"));
			ht.debug = true;
			ht.call("StoreSearch", envelope,headerPropertyArrayList);
            
            // Logs the raw XML response under the "response Almacen: " tag; this happens only when
            // the call succeeded.
            Log.d("response Almacen: ", ht.responseDump);
            
			Vector r = (Vector) envelope.getResponse();

			return r;
		} 
		catch (Exception e){
			throw new EventoExcepcion(e.getMessage(), e);
		}
	}

	/**
	 * Fetches item data from the same WSk75Items endpoint as the product search, but with root
	 * getItemRequest, action GetItem and no column list. Every entry of propsFiltros is sent.
	 */
	public static Vector solicitarPrecio(Configuracion usuario, ArrayList<PropertyInfo> propsFiltros) throws EventoExcepcion
	{
		SoapObject request = new SoapObject("", "getItemRequest");
		
		//Login 
		SoapObject itemLogin = new SoapObject("", "Login");
		PropertyInfo usr = new PropertyInfo();
		usr.setName("user");
		usr.setValue(usuario.getConfig_usr_name());
		usr.setType(usuario.getConfig_usr_name().getClass());

		PropertyInfo pass = new PropertyInfo(); 
		pass.setName("pass");
		pass.setValue(usuario.getConfig_usr_pwd());
		pass.setType(usuario.getConfig_usr_pwd().getClass());

		itemLogin.addProperty(usr);
		itemLogin.addProperty(pass);
		
		// Filters go directly on the root, not inside a wrapper, and are added before Login, so in
		// the XML they come before the Login element. An empty list sends Login alone.
		if(propsFiltros.size()>0){
			for(int i=0;i<propsFiltros.size();i++){
				request.addProperty(propsFiltros.get(i));
			}
		}
		
		// Login is appended after the filters; it is the last child of getItemRequest.
		request.addSoapObject(itemLogin);
		
		String WSArticulos = "http://" + usuario.getConfig_emp_url_ws().trim()+":"+usuario.getConfig_emp_puerto_ws()+"/WSk75Items";

		SAPSerializationEnvelope  envelope = new SAPSerializationEnvelope(SoapEnvelope.VER11, WSArticulos);
		envelope.implicitTypes = true;
		envelope.dotNet = false;
		envelope.setAddAdornments(false);
		envelope.env = "http://schemas.xmlsoap.org/soap/envelope/";
		envelope.setOutputSoapObject(request);
		
		HttpTransportSE ht = new HttpTransportSE(Proxy.NO_PROXY,WSArticulos,1200000);
		
		ht.debug = true;
		//Consume el Servicio Web
		try
		{
		    ArrayList<HeaderProperty> headerPropertyArrayList = new ArrayList<HeaderProperty>();
		    headerPropertyArrayList.add(new HeaderProperty("Connection", "close"));
			ht.debug = true;
		    ht.call("GetItem", envelope,headerPropertyArrayList);
            
            Log.d("dump response: ", ht.responseDump);
            
			// Same Vector cast as the other methods: null passes through, and any other non-Vector
			// result becomes EventoExcepcion.
			Vector r = (Vector) envelope.getResponse();
			
		return r;
		} 
		catch (Exception e){
			throw new EventoExcepcion(e.getMessage(), e);
		}
	}
	
	/**
	 * Requests a customer balance from the WSk75Customer endpoint with action CustomerBalance. All
	 * filters are placed inside a Balance element under a customerBalanceRequest root. This is the
	 * only method that does not log the response.
	 */
	public static Vector solicitarCuentaCorriente(Configuracion usuario, ArrayList<PropertyInfo> propsFiltros)throws EventoExcepcion 
	{
		SoapObject request = new SoapObject("", "customerBalanceRequest");
		
		//Login 
		SoapObject itemLogin = new SoapObject("", "Login");
	    PropertyInfo usr = new PropertyInfo();
	    usr.setName("user");
	    usr.setValue(usuario.getConfig_usr_name());
	    usr.setType(usuario.getConfig_usr_name().getClass());
	    
	    PropertyInfo pass = new PropertyInfo(); 
	    pass.setName("pass");
	    pass.setValue(usuario.getConfig_usr_pwd());
	    pass.setType(usuario.getConfig_usr_pwd().getClass());
	    
	    itemLogin.addProperty(usr);
	    itemLogin.addProperty(pass);
	    
	    //Add balance
	    SoapObject itemBalance = new SoapObject("", "Balance");
	    
	    // Every filter entry goes into Balance in list order; an empty list still sends an empty
	    // Balance element.
	    if(propsFiltros.size()>0){
	    	for(int i=0;i<propsFiltros.size();i++){
	    		itemBalance.addProperty(propsFiltros.get(i));
	    	}
	    }
	    	    
	    request.addSoapObject(itemLogin);
	    request.addSoapObject(itemBalance);
	    
	    String WSArticulos = "http://" + usuario.getConfig_emp_url_ws().trim()+":"+usuario.getConfig_emp_puerto_ws()+"/WSk75Customer";

		SAPSerializationEnvelope  envelope = new SAPSerializationEnvelope(SoapEnvelope.VER11, WSArticulos);
		envelope.implicitTypes = true;
		envelope.dotNet = false;
		envelope.setAddAdornments(false);
		envelope.env = "http://schemas.xmlsoap.org/soap/envelope/";
		envelope.setOutputSoapObject(request);
		
		HttpTransportSE ht = new HttpTransportSE(Proxy.NO_PROXY,WSArticulos,1200000);
		
		ht.debug = true;
		//Consume el Servicio Web
		try
		{
		    ArrayList<HeaderProperty> headerPropertyArrayList = new ArrayList<HeaderProperty>();
		    headerPropertyArrayList.add(new HeaderProperty("Connection", "close"));
			ht.debug = true;
		    ht.call("CustomerBalance", envelope,headerPropertyArrayList);
            
			// No log call here, so responseDump is captured (debug is on) but never written out.
			Vector r = (Vector) envelope.getResponse();
			
		return r;
		} 
		catch (Exception e){
			throw new EventoExcepcion(e.getMessage(), e);
		}
	}

	/**
	 * Creates a document on the WSk80Docs endpoint with action NewDoc. The Doc element is filled
	 * from the parameters, from ped and from the configuration, and a k_items child holds one item
	 * per line of ped.getRenglon().
	 */
	public static Vector nuevoDocumento(Configuracion usuario, Comprobante_Stk ped, String sucursal, String almacen, String genero, String naturaleza, String grupo, String tipo, String paridad, 
										String fecha_entrega, String observaciones, String dir_calle, String dir_colo, String dir_pob) throws EventoExcepcion 
	{
		SoapObject request = new SoapObject("", "newDocRequest");
		
		//Login
		SoapObject itemLogin = new SoapObject("", "Login");
	    PropertyInfo usr = new PropertyInfo();
	    usr.setName("user");
	    usr.setValue(usuario.getConfig_usr_name());
	    usr.setType(usuario.getConfig_usr_name().getClass());
	    
	    PropertyInfo pass = new PropertyInfo(); 
	    pass.setName("pass");
	    pass.setValue(usuario.getConfig_usr_pwd());
	    pass.setType(usuario.getConfig_usr_pwd().getClass());
	    
	    itemLogin.addProperty(usr);
	    itemLogin.addProperty(pass);
	    
	    
	    // Doc 
	    PropertyInfo add;
	    // Doc's fields are written in the order they are added below, with k_items appended last.
	    SoapObject itemDoc = new SoapObject("", "Doc");
	    
	    add = new PropertyInfo();
	    add.setName("k_sucursal");
	    add.setValue(sucursal);
	    add.setType(String.class);
	    itemDoc.addProperty(add);
	    
	    add = new PropertyInfo();
	    add.setName("k_almacen");
	    add.setValue(almacen);
	    add.setType(String.class);
	    itemDoc.addProperty(add);
	    
	    add = new PropertyInfo();
	    add.setName("k_genero");
	    add.setValue(genero);
	    add.setType(String.class);
	    itemDoc.addProperty(add);
	    
	    add = new PropertyInfo();
	    add.setName("k_naturaleza");
	    add.setValue(naturaleza);
	    add.setType(String.class);
	    itemDoc.addProperty(add);
	    
	    add = new PropertyInfo();
	    add.setName("k_grupo");
	    add.setValue(grupo);
	    add.setType(String.class);
	    itemDoc.addProperty(add);
	    
	    add = new PropertyInfo();
	    add.setName("k_tipo");
	    add.setValue(tipo);
	    add.setType(String.class);
	    itemDoc.addProperty(add);
	    
	    // k_fecha is today's date in yyyy-MM-dd form. The same string is reused as the start date
	    // for the k_plazo day count, so both values refer to the same day.
	    String fecha = Utils.getStrFechaActual("yyyy-MM-dd");
	    add = new PropertyInfo();
	    add.setName("k_fecha");
	    add.setValue(fecha);
	    add.setType(String.class);
	    itemDoc.addProperty(add);

	    add = new PropertyInfo();
	    add.setName("k_clave");
	    add.setValue(ped.getCst_cli_cod());
	    add.setType(String.class);
	    itemDoc.addProperty(add);
	    
	    add = new PropertyInfo();
	    add.setName("k_nombre");
	    add.setValue(ped.getCli_apn()); 
	    add.setType(String.class);
	    itemDoc.addProperty(add);
	    
	    add = new PropertyInfo();
	    add.setName("k_rfc");
	    add.setValue(ped.getCli_rfc());
	    add.setType(String.class);
	    itemDoc.addProperty(add);

	    //Moneda 
	    add = new PropertyInfo();
	    // k_moneda is always the literal PESOS here; the exchange value arrives separately through
	    // the paridad parameter.
	    add.setName("k_moneda");
	    add.setValue("PESOS");
	    add.setType(String.class);
	    itemDoc.addProperty(add);
	    
	    
	    add = new PropertyInfo();
	    add.setName("k_paridad");
	    add.setValue(paridad);
	    add.setType(String.class);
	    itemDoc.addProperty(add);

	    PropertyInfo add1 = new PropertyInfo();
	    add1.setName("k_monto");
	    // The document amount is ped.getCst_tot() as stored; it is not recomputed from the
	    // per-line k_monto values built in the loop below.
	    add1.setValue(ped.getCst_tot().toString());
	    add1.setType(String.class);
	    itemDoc.addProperty(add1);
	    
	    add1 = new PropertyInfo();
	    add1.setName("k_agente");
	    // k_agente is the user name trimmed, while the Login user above is sent untrimmed.
	    add1.setValue(usuario.getConfig_usr_name().trim());
	    add1.setType(String.class);
	    itemDoc.addProperty(add1);
	    

	    // fecha_entrega is converted once by Utils.strFecha. That result is sent as k_vence and is
	    // also the second date passed with today's date to Utils.calculaDias, whose Integer result
	    // becomes k_plazo.
	    String fecEntrega = Utils.strFecha(fecha_entrega);
	    Integer dias = Utils.calculaDias(fecha, fecEntrega);

	    PropertyInfo add2 = new PropertyInfo();
	    add2.setName("k_vence");
	    add2.setValue(fecEntrega);
	    add2.setType(String.class);
	    itemDoc.addProperty(add2);
	    
	    add2 = new PropertyInfo();
	    add2.setName("k_plazo");
	    // String concatenation turns the Integer into text, so 15 is sent as "15" and a null
	    // Integer as the text "null".
	    add2.setValue(""+dias);
	    add2.setType(String.class);
	    itemDoc.addProperty(add2);
	    
	    //Comentarios 
	    PropertyInfo add3 = new PropertyInfo();
	    add3.setName("k_coment");
	    add3.setValue(observaciones);
	    add3.setType(String.class);
	    itemDoc.addProperty(add3);
	    
	    add3 = new PropertyInfo();
	    add3.setName("k_calle");
	    add3.setValue(dir_calle);
	    add3.setType(String.class);
	    itemDoc.addProperty(add3);
	    
	    add3 = new PropertyInfo();
	    add3.setName("k_colonia");
	    add3.setValue(dir_colo);
	    add3.setType(String.class);
	    itemDoc.addProperty(add3);
	    
	    add3 = new PropertyInfo();
	    add3.setName("k_poblacion");
	    add3.setValue(dir_pob);
	    add3.setType(String.class);
	    itemDoc.addProperty(add3);
	    
	    
	    // Items 
	    
	    SoapObject itemKItems = new SoapObject("", "k_items");

	    // Lines are sent in list order, one item element each; an empty line list still sends an
	    // empty k_items element.
	    for(int i=0;i<ped.getRenglon().size();i++){
			Cte_Stk_Det linea = ped.getRenglon().get(i);
			
			SoapObject itemItem = new SoapObject("", "item");
		    
			PropertyInfo item = new PropertyInfo();
		    item.setName("k_parte");
		    // The part code and unit are trimmed, while quantity and price are sent through
		    // toString with no formatting.
		    item.setValue(linea.getCsd_art_cod().trim()); 
		    item.setType(String.class);
		    itemItem.addProperty(item);
		    
		    item = new PropertyInfo();
		    item.setName("k_Q");
		    item.setValue(linea.getCsd_can_art().toString());
		    item.setType(String.class);
		    itemItem.addProperty(item);
		    
		    item = new PropertyInfo();
		    item.setName("k_unidad");
		    item.setValue(linea.getCsd_art_unidad().toString().trim());
		    item.setType(String.class);
		    itemItem.addProperty(item);
		    
		    item = new PropertyInfo();
		    item.setName("k_precio");
		    item.setValue(linea.getCsd_art_pre_fin().toString());
		    item.setType(String.class);
		    itemItem.addProperty(item);
		    
		    // The line amount is quantity times final price, passed with 2 to Utils.redondear. For
		    // example, 3 units at 12.5 give 37.5 before rounding; the double result is then sent
		    // through Double.toString.
		    Double monto_linea = Utils.redondear((linea.getCsd_can_art()*linea.getCsd_art_pre_fin()),2).doubleValue();
		    
		    item = new PropertyInfo();
		    item.setName("k_monto");
		    item.setValue(monto_linea.toString());
		    item.setType(String.class);
		    itemItem.addProperty(item);
		    
		    
		    PropertyInfo add4 = new PropertyInfo();
		    add4.setName("item");
		    add4.setValue(itemItem);
		    add4.setType(SoapObject.class);
		    // The item element itself is attached to k_items, so every line serializes as a child
		    // named item.
		    itemKItems.addSoapObject(itemItem);
			
		}
	    
	    // k_items joins Doc only after all header fields, so it is the last child of Doc.
	    itemDoc.addSoapObject(itemKItems);

		request.addSoapObject(itemLogin);
		request.addSoapObject(itemDoc);
	    
	    // Documents go to the WSk80Docs path, unlike the WSk80Inventory path used by
	    // nuevoDocumentoRecuento.
	    String WSDocumento = "http://" + usuario.getConfig_emp_url_ws().trim()+":"+usuario.getConfig_emp_puerto_ws()+"/WSk80Docs";

	    SAPSerializationEnvelope  envelope = new SAPSerializationEnvelope(SoapEnvelope.VER11, WSDocumento);
		envelope.implicitTypes = true;
		envelope.dotNet = false;
		envelope.setAddAdornments(false);
		envelope.env = "http://schemas.xmlsoap.org/soap/envelope/";
		
		envelope.setOutputSoapObject(request);
		
		HttpTransportSE ht = new HttpTransportSE(Proxy.NO_PROXY,WSDocumento,1200000);
		
		//Consume el Servicio Web
		Vector r;
		try
		{
		    ArrayList<HeaderProperty> headerPropertyArrayList = new ArrayList<HeaderProperty>();
		    headerPropertyArrayList.add(new HeaderProperty("Connection", "close"));
			// Here debug is first enabled just before the call, which is still early enough for
			// responseDump to be filled.
			ht.debug = true;
		    ht.call("NewDoc", envelope,headerPropertyArrayList);
            
            Log.d("dump response: ", ht.responseDump);
			r = (Vector) envelope.getResponse();
		return r;
		} 
		catch (Exception e){
            // String.valueOf keeps this log call working when the failure came before any response
            // was read and responseDump is still null; it prints "null" instead.
            Log.d("dump response: ", String.valueOf(ht.responseDump));

			throw new EventoExcepcion(e.getMessage(), e);
		}
	}

	/**
	 * Sends a list of Recuento_Det_Envio lines as a new document to the WSk80Inventory endpoint,
	 * also with action NewDoc. The Doc header has no customer, currency, amount or due-date
	 * fields, and each item carries only k_parte, k_descr and k_Q.
	 */
	public static Vector nuevoDocumentoRecuento(Configuracion usuario, ArrayList<Recuento_Det_Envio> rec, String sucursal, String almacen, String genero, String naturaleza, String grupo, String tipo, String paridad) throws EventoExcepcion 
	{
		SoapObject request = new SoapObject("", "newDocRequest");
		
		//Login
		SoapObject itemLogin = new SoapObject("", "Login");
	    PropertyInfo usr = new PropertyInfo();
	    usr.setName("user");
	    usr.setValue(usuario.getConfig_usr_name());
	    usr.setType(usuario.getConfig_usr_name().getClass());
	    
	    PropertyInfo pass = new PropertyInfo(); 
	    pass.setName("pass");
	    pass.setValue(usuario.getConfig_usr_pwd());
	    pass.setType(usuario.getConfig_usr_pwd().getClass());
	    
	    itemLogin.addProperty(usr);
	    itemLogin.addProperty(pass);
	    
	    
	    // Doc 
	    PropertyInfo add;
	    SoapObject itemDoc = new SoapObject("", "Doc");
	    
	    add = new PropertyInfo();
	    add.setName("k_sucursal");
	    add.setValue(sucursal);
	    add.setType(String.class);
	    itemDoc.addProperty(add);
	    
	    add = new PropertyInfo();
	    add.setName("k_almacen");
	    add.setValue(almacen);
	    add.setType(String.class);
	    itemDoc.addProperty(add);
	    
	    add = new PropertyInfo();
	    add.setName("k_genero");
	    add.setValue(genero);
	    add.setType(String.class);
	    itemDoc.addProperty(add);
	    
	    add = new PropertyInfo();
	    add.setName("k_naturaleza");
	    add.setValue(naturaleza);
	    add.setType(String.class);
	    itemDoc.addProperty(add);
	    
	    add = new PropertyInfo();
	    add.setName("k_grupo");
	    add.setValue(grupo);
	    add.setType(String.class);
	    itemDoc.addProperty(add);
	    
	    add = new PropertyInfo();
	    add.setName("k_tipo");
	    add.setValue(tipo);
	    add.setType(String.class);
	    itemDoc.addProperty(add);
	    
	    // As in nuevoDocumento, k_fecha is today's date in yyyy-MM-dd form.
	    String fecha = Utils.getStrFechaActual("yyyy-MM-dd");
	    add = new PropertyInfo();
	    add.setName("k_fecha");
	    add.setValue(fecha);
	    add.setType(String.class);
	    itemDoc.addProperty(add);

	    add = new PropertyInfo();
	    add.setName("k_paridad");
	    add.setValue(paridad);
	    add.setType(String.class);
	    itemDoc.addProperty(add);

	    PropertyInfo add1 = new PropertyInfo();
	    add1.setName("k_agente");
	    add1.setValue(usuario.getConfig_usr_name().trim());
	    add1.setType(String.class);
	    itemDoc.addProperty(add1);
	    
	    // Items 
	    
	    SoapObject itemKItems = new SoapObject("", "k_items");

	    // One item per entry of rec, in list order; an empty rec list sends an empty k_items
	    // element.
	    for(int i=0;i<rec.size();i++){
			Recuento_Det_Envio linea = rec.get(i);

			SoapObject itemItem = new SoapObject("", "item");
		    
		    PropertyInfo item = new PropertyInfo();
		    item.setName("k_parte");
		    // Only the part code is trimmed; the description and the last count are sent exactly
		    // as the getters return them.
		    item.setValue(linea.getRed_art_cod().trim()); 
		    item.setType(String.class);
		    itemItem.addProperty(item);
		    
		    item = new PropertyInfo();
		    item.setName("k_descr");
		    item.setValue(linea.getRed_art_des());
		    item.setType(String.class);
		    itemItem.addProperty(item);

		    item = new PropertyInfo();
		    item.setName("k_Q");
		    // The value is declared as String.class whatever its runtime class is, and with
		    // implicitTypes on, no type attribute is written for it.
		    item.setValue(linea.getRed_ult_conteo());
		    item.setType(String.class);
		    itemItem.addProperty(item);
		    
		    
		    PropertyInfo add2 = new PropertyInfo();
		    add2.setName("item");
		    add2.setValue(itemItem);
		    add2.setType(SoapObject.class);
		    itemKItems.addSoapObject(itemItem);
			
		}
	    
	    itemDoc.addSoapObject(itemKItems);

		request.addSoapObject(itemLogin);
		request.addSoapObject(itemDoc);
	    
	    // Count documents post to the WSk80Inventory path with the same NewDoc action as
	    // nuevoDocumento.
	    String WSDocumento = "http://" + usuario.getConfig_emp_url_ws().trim()+":"+usuario.getConfig_emp_puerto_ws()+"/WSk80Inventory";

	    SAPSerializationEnvelope  envelope = new SAPSerializationEnvelope(SoapEnvelope.VER11, WSDocumento);
		envelope.implicitTypes = true;
		envelope.dotNet = false;
		envelope.setAddAdornments(false);
		envelope.env = "http://schemas.xmlsoap.org/soap/envelope/";
		
		envelope.setOutputSoapObject(request);
		
		HttpTransportSE ht = new HttpTransportSE(Proxy.NO_PROXY,WSDocumento,1200000);
		
		//Consume el Servicio Web
		try
		{
		    ArrayList<HeaderProperty> headerPropertyArrayList = new ArrayList<HeaderProperty>();
		    headerPropertyArrayList.add(new HeaderProperty("Connection", "close"));
			ht.debug = true;
		    ht.call("NewDoc", envelope,headerPropertyArrayList);
             
            Log.d("Response Recuento: ", ht.responseDump);
			Vector r = (Vector) envelope.getResponse();
		return r;
		} 
		catch (Exception e){
			throw new EventoExcepcion(e.getMessage(), e);
		}
	}

	/**
	 * Queries stock through the WSk75Items endpoint with action ItemStock. The item, store and
	 * branch codes are each optional, and each one sent becomes a separate property of GetStock.
	 */
	public static Vector solicitarStock(Configuracion usuario, String artCod, String depCod, String sucCod) throws EventoExcepcion
	{
		SoapObject request = new SoapObject("", "stockRequest");
		
		//Login
		SoapObject itemLogin = new SoapObject("", "Login");
		PropertyInfo add;
		PropertyInfo usr = new PropertyInfo();
		usr.setName("user");
		usr.setValue(usuario.getConfig_usr_name());
		usr.setType(usuario.getConfig_usr_name().getClass());

		PropertyInfo pass = new PropertyInfo(); 
		pass.setName("pass");
		pass.setValue(usuario.getConfig_usr_pwd());
		pass.setType(usuario.getConfig_usr_pwd().getClass());

		itemLogin.addProperty(usr);
		itemLogin.addProperty(pass);

		//Add
		SoapObject itemSearch = new SoapObject("", "GetStock");

		// A code is sent only when it has a non-whitespace character, and then it is sent
		// untrimmed: " " is skipped, but " A1" goes out with its leading space. A null code throws
		// NullPointerException here, before the try block.
		if(artCod.trim().length() > 0){
			add = new PropertyInfo();
			add.setName("k_code");
			add.setValue(artCod); 
			add.setType(String.class);
			itemSearch.addProperty(add);
		}
		
		if(depCod.trim().length() > 0){
			add = new PropertyInfo();
			add.setName("k_store");
			add.setValue(depCod); 
			add.setType(String.class);
			itemSearch.addProperty(add);
		}
		
		// If all three codes are blank, GetStock is sent with no children, leaving only Login as
		// the request's content.
		if(sucCod.trim().length() > 0){
			add = new PropertyInfo();
			add.setName("k_branch");
			add.setValue(sucCod); 
			add.setType(String.class);
			itemSearch.addProperty(add);
		}
	    
	    // Login comes before GetStock under stockRequest.
	    request.addSoapObject(itemLogin);
	    request.addSoapObject(itemSearch);
	    
	    String WSArticulos = "http://" + usuario.getConfig_emp_url_ws().trim()+":"+usuario.getConfig_emp_puerto_ws()+"/WSk75Items";
	    
		SAPSerializationEnvelope  envelope = new SAPSerializationEnvelope(SoapEnvelope.VER11, WSArticulos);
		envelope.implicitTypes = true;
		envelope.dotNet = false;
		envelope.setAddAdornments(false);
		envelope.env = "http://schemas.xmlsoap.org/soap/envelope/";
		envelope.setOutputSoapObject(request);

		HttpTransportSE ht = new HttpTransportSE(Proxy.NO_PROXY,WSArticulos,1200000);
		
		ht.debug = true;
		
		try
		{
			//Consume el Servicio Web
		    ArrayList<HeaderProperty> headerPropertyArrayList = new ArrayList<HeaderProperty>();
		    headerPropertyArrayList.add(new HeaderProperty("Connection", "close"));
			ht.debug = true;
			ht.call("ItemStock", envelope,headerPropertyArrayList);
 
            Log.d("Response Stock: ", ht.responseDump);
            
			Vector r = (Vector) envelope.getResponse();

		return r;
		} 
		catch (Exception e){
			throw new EventoExcepcion(e.getMessage(), e);
		}
	}
	
	
	/**
	 * Requests delivery addresses from the WSDeliveryAddress endpoint with action AddressSearch.
	 * The request contains only the Login element under searchRequest.
	 */
	public static Vector solicitarDireccion(Configuracion usuario, ArrayList<PropertyInfo> propsFiltros)throws EventoExcepcion
	{
		SoapObject request = new SoapObject("", "searchRequest");
		
		//Login
		SoapObject itemLogin = new SoapObject("", "Login");
	    PropertyInfo usr = new PropertyInfo();
	    usr.setName("user");
	    usr.setValue(usuario.getConfig_usr_name());
	    usr.setType(usuario.getConfig_usr_name().getClass());
	    
	    PropertyInfo pass = new PropertyInfo(); 
	    pass.setName("pass");
	    pass.setValue(usuario.getConfig_usr_pwd());
	    pass.setType(usuario.getConfig_usr_pwd().getClass());
	    
	    itemLogin.addProperty(usr);
	    itemLogin.addProperty(pass);
	    
		// Login is the only child of the root, so the server receives just the credentials.
		request.addSoapObject(itemLogin);
		
		String WSCliente = "http://" + usuario.getConfig_emp_url_ws().trim()+":"+usuario.getConfig_emp_puerto_ws()+"/WSDeliveryAddress";

		SAPSerializationEnvelope  envelope = new SAPSerializationEnvelope(SoapEnvelope.VER11, WSCliente);
		envelope.implicitTypes = true;
		envelope.dotNet = false;
		envelope.setAddAdornments(false);
		envelope.env = "http://schemas.xmlsoap.org/soap/envelope/";
		envelope.setOutputSoapObject(request);
		
		HttpTransportSE ht = new HttpTransportSE(Proxy.NO_PROXY,WSCliente,1200000);

		ht.debug = true;

		try
		{
			//Consume el Servicio Web
		    ArrayList<HeaderProperty> headerPropertyArrayList = new ArrayList<HeaderProperty>();
		    headerPropertyArrayList.add(new HeaderProperty("Connection", "close"));
			ht.debug = true;
			ht.call("AddressSearch", envelope,headerPropertyArrayList);
            
            Log.d("Response Direcciones: ", ht.responseDump);
            
			Vector r = (Vector) envelope.getResponse();

			return r;
		} 
		catch (Exception e){
			throw new EventoExcepcion(e.getMessage(), e);
		}
	}

	/**
	 * Queries the WebServiceSOAPConsFact endpoint with action ConsultaConsecutivo. The root is
	 * soapRequest, and a Data element carries up to five optional fields in the fixed order below.
	 */
	public static Vector solicitarFacturas(Configuracion usuario, String sSucursal, String sCodigo, String sFecIni, String sFecFin, String sMoneda, String sOrden)throws EventoExcepcion {
		SoapObject request = new SoapObject("", "soapRequest");
		
		//Login 
		SoapObject itemLogin = new SoapObject("", "Login");
		PropertyInfo usr = new PropertyInfo();
		usr.setName("user");
		usr.setValue(usuario.getConfig_usr_name());
		usr.setType(usuario.getConfig_usr_name().getClass());
		
		PropertyInfo pass = new PropertyInfo(); 
	    pass.setName("pass");
	    pass.setValue(usuario.getConfig_usr_pwd());
	    pass.setType(usuario.getConfig_usr_pwd().getClass());
		
	    itemLogin.addProperty(usr);
	    itemLogin.addProperty(pass);
	    
	    
	    //Data
	    
		SoapObject itemData = new SoapObject("", "Data");
		
		// Each field is added only when its string is non-empty, with no trimming, so a single
		// space is still sent. A null argument throws NullPointerException before the try block.
		if(sSucursal.length() > 0){
			PropertyInfo suc = new PropertyInfo();
			suc.setName("Sucursal");
			suc.setValue(sSucursal);
			suc.setType(String.class);
			itemData.addProperty(suc);
		}
		if(sCodigo.length() > 0){
			PropertyInfo codigo = new PropertyInfo();
			codigo.setName("ClaveCliente");
			codigo.setValue(sCodigo);
			codigo.setType(String.class);
			itemData.addProperty(codigo);
		}
		if(sFecIni.length() > 0){
			PropertyInfo fecInicial = new PropertyInfo();
			fecInicial.setName("FechaInicial");
			// Both dates are passed through Utils.getFechaUsa before sending; the other fields go
			// out exactly as passed.
			fecInicial.setValue(Utils.getFechaUsa(sFecIni));
			fecInicial.setType(String.class);
			itemData.addProperty(fecInicial);
		}
		if(sFecFin.length() > 0){
			PropertyInfo fecFin = new PropertyInfo();
			fecFin.setName("FechaFinal");
			fecFin.setValue(Utils.getFechaUsa(sFecFin));
			fecFin.setType(String.class);
			itemData.addProperty(fecFin);
		}
		if(sMoneda.length() > 0){
			PropertyInfo moneda = new PropertyInfo();
			moneda.setName("Moneda");
			moneda.setValue(sMoneda);
			moneda.setType(String.class);
			itemData.addProperty(moneda);
		}
		
		// Login is attached before Data, matching the order used in every other method.
		request.addSoapObject(itemLogin);
		request.addSoapObject(itemData);

		String WS = "http://" + usuario.getConfig_emp_url_ws().trim()+":"+usuario.getConfig_emp_puerto_ws()+"/WebServiceSOAPConsFact";

		SAPSerializationEnvelope  envelope = new SAPSerializationEnvelope(SoapEnvelope.VER11, WS);
		envelope.implicitTypes = true;
		envelope.dotNet = false;
		envelope.setAddAdornments(false);
		envelope.env = "http://schemas.xmlsoap.org/soap/envelope/";
		envelope.setOutputSoapObject(request);

		HttpTransportSE ht = new HttpTransportSE(Proxy.NO_PROXY,WS,1200000);

		ht.debug = true;

		try
		{
			//Consume el Servicio Web
		    ArrayList<HeaderProperty> headerPropertyArrayList = new ArrayList<HeaderProperty>();
		    headerPropertyArrayList.add(new HeaderProperty("Connection", "close"));
			ht.debug = true;
		    // As elsewhere, the parsed result must be a Vector or null; anything else ends up as
		    // EventoExcepcion.
		    ht.call("ConsultaConsecutivo", envelope,headerPropertyArrayList);
            
            Log.d("Res Facturas: ", ht.responseDump);
            
			Vector r = (Vector) envelope.getResponse();

			return r;
		} 
		catch (Exception e){
			throw new EventoExcepcion(e.getMessage(), e);
		}
	}

}
