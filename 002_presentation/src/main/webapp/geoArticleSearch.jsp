<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<html>
<head><title>Geo article search</title></head>
<body>
<h1>Geo article search</h1>
<html:errors/>
<html:form action="/geoArticleSearch" method="get">
  <p>Search expression: <html:text property="searchExpression"/></p>
  <p>Publications:
    <label><html:multibox property="publicationIds" value="1"/> 1</label>
    <label><html:multibox property="publicationIds" value="2"/> 2</label></p>
  <p>Latitude from <html:text property="fromLattitude" size="8"/> to <html:text property="toLattitude" size="8"/></p>
  <p>Longitude from <html:text property="fromLongitude" size="8"/> to <html:text property="toLongitude" size="8"/></p>
  <p><html:submit value="Search"/></p>
</html:form>
<logic:present name="com.drasatia.geocode.search.result" scope="request">
  <h2>Articles found: <bean:write name="com.drasatia.geocode.search.result" property="size"/></h2>
  <ul>
  <logic:iterate id="hit" name="com.drasatia.geocode.search.result" property="hits">
    <li><a href="<bean:write name="hit" property="url"/>"><bean:write name="hit" property="title"/></a></li>
  </logic:iterate>
  </ul>
</logic:present>
</body>
</html>
