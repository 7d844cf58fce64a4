/*
 * odbcdsnmanager: the native part of XBuilder.DataBase.LowLevel.ODBCDSNManager, over the ODBC
 * driver manager (unixODBC on Linux). Data sources are registered as the user's.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>
#include <sql.h>
#include <sqlext.h>
#include <odbcinst.h>

#define CLASS_PREFIX "XBuilder/DataBase/LowLevel/"

static SQLHENV env = SQL_NULL_HENV;

static void throwNew(JNIEnv *jenv, const char *cls, const char *msg)
{
    char name[128];
    jclass c;
    snprintf(name, sizeof name, CLASS_PREFIX "%s", cls);
    c = (*jenv)->FindClass(jenv, name);
    if (c != NULL)
        (*jenv)->ThrowNew(jenv, c, msg);
}

/* A list of names as a String[]; names holds count strings of size each. */
static jobjectArray toArray(JNIEnv *jenv, char *names, int count, int size)
{
    jclass stringClass = (*jenv)->FindClass(jenv, "java/lang/String");
    jobjectArray res = (*jenv)->NewObjectArray(jenv, count, stringClass, NULL);
    int i;
    for (i = 0; res != NULL && i < count; i++)
        (*jenv)->SetObjectArrayElement(jenv, res, i, (*jenv)->NewStringUTF(jenv, names + i * size));
    return res;
}

#define NAME_SIZE 256

/* Appends a name to a growing list; returns the list. */
static char *addName(char *list, int *count, const char *name)
{
    char *l = realloc(list, (size_t)(*count + 1) * NAME_SIZE);
    if (l == NULL)
        return list;
    strncpy(l + *count * NAME_SIZE, name, NAME_SIZE - 1);
    l[*count * NAME_SIZE + NAME_SIZE - 1] = 0;
    (*count)++;
    return l;
}

/* The names of the data sources defined, or of the drivers installed. */
static char *names(int drivers, int *count)
{
    SQLCHAR name[NAME_SIZE], info[1024];
    SQLSMALLINT nameLen, infoLen;
    SQLUSMALLINT direction = SQL_FETCH_FIRST;
    char *list = NULL;
    *count = 0;
    if (env == SQL_NULL_HENV)
        return NULL;
    while (SQL_SUCCEEDED(drivers
            ? SQLDrivers(env, direction, name, sizeof name, &nameLen, info, sizeof info, &infoLen)
            : SQLDataSources(env, direction, name, sizeof name, &nameLen, info, sizeof info, &infoLen))) {
        list = addName(list, count, (char *)name);
        direction = SQL_FETCH_NEXT;
    }
    return list;
}

#define dsnNames(count) names(0, count)
#define driverNames(count) names(1, count)

static int contains(char *list, int count, const char *name)
{
    int i;
    for (i = 0; i < count; i++)
        if (strcmp(list + i * NAME_SIZE, name) == 0)
            return 1;
    return 0;
}

/* Whether a data source of that name is defined; throws InvalidDSNException when not. */
static int checkDSN(JNIEnv *jenv, const char *dsn)
{
    int count, found;
    char *list = dsnNames(&count);
    found = contains(list, count, dsn);
    free(list);
    if (!found)
        throwNew(jenv, "InvalidDSNException", dsn);
    return found;
}

JNIEXPORT void JNICALL Java_XBuilder_DataBase_LowLevel_ODBCDSNManager_init(JNIEnv *jenv, jobject self)
{
    if (env != SQL_NULL_HENV)
        return;
    if (!SQL_SUCCEEDED(SQLAllocHandle(SQL_HANDLE_ENV, SQL_NULL_HANDLE, &env))) {
        env = SQL_NULL_HENV;
        return;
    }
    SQLSetEnvAttr(env, SQL_ATTR_ODBC_VERSION, (SQLPOINTER)SQL_OV_ODBC3, 0);
}

JNIEXPORT void JNICALL Java_XBuilder_DataBase_LowLevel_ODBCDSNManager_deinit(JNIEnv *jenv, jobject self)
{
    /* The environment is shared by every manager and lives as long as the program. */
}

/* The data sources or the drivers as a String[]. */
static jobjectArray nameArray(JNIEnv *jenv, int drivers)
{
    int count;
    char *list = names(drivers, &count);
    jobjectArray res = toArray(jenv, list, count, NAME_SIZE);
    free(list);
    return res;
}

JNIEXPORT jobjectArray JNICALL Java_XBuilder_DataBase_LowLevel_ODBCDSNManager_getDSNNamesList(JNIEnv *jenv, jobject self)
{
    return nameArray(jenv, 0);
}

JNIEXPORT jobjectArray JNICALL Java_XBuilder_DataBase_LowLevel_ODBCDSNManager_getODBCDriversList(JNIEnv *jenv, jobject self)
{
    return nameArray(jenv, 1);
}

JNIEXPORT void JNICALL Java_XBuilder_DataBase_LowLevel_ODBCDSNManager_registerDSN(JNIEnv *jenv, jobject self,
    jstring jname, jstring jdesc, jstring jpath, jstring jdriver)
{
    const char *name, *desc, *path, *driver;
    char msg[1024];
    int count, known, ok;
    char *drivers;
    if (jname == NULL || jdesc == NULL || jpath == NULL || jdriver == NULL) {
        throwNew(jenv, "DSNRegistrationFailedException", "missing argument");
        return;
    }
    name = (*jenv)->GetStringUTFChars(jenv, jname, NULL);
    desc = (*jenv)->GetStringUTFChars(jenv, jdesc, NULL);
    path = (*jenv)->GetStringUTFChars(jenv, jpath, NULL);
    driver = (*jenv)->GetStringUTFChars(jenv, jdriver, NULL);
    drivers = driverNames(&count);
    known = contains(drivers, count, driver);
    free(drivers);
    ok = known && name[0] != 0 && strpbrk(name, "[]{}(),;?*=!@\\") == NULL
        && SQLWriteDSNToIni(name, driver)
        && SQLWritePrivateProfileString(name, "Description", desc, "ODBC.INI")
        && SQLWritePrivateProfileString(name, "Database", path, "ODBC.INI")
        && SQLWritePrivateProfileString(name, "DBQ", path, "ODBC.INI");
    if (!ok)
        snprintf(msg, sizeof msg, "can't register data source '%s' for '%s' with driver '%s'%s",
            name, path, driver, known ? "" : " (not installed)");
    (*jenv)->ReleaseStringUTFChars(jenv, jname, name);
    (*jenv)->ReleaseStringUTFChars(jenv, jdesc, desc);
    (*jenv)->ReleaseStringUTFChars(jenv, jpath, path);
    (*jenv)->ReleaseStringUTFChars(jenv, jdriver, driver);
    if (!ok)
        throwNew(jenv, "DSNRegistrationFailedException", msg);
}

JNIEXPORT void JNICALL Java_XBuilder_DataBase_LowLevel_ODBCDSNManager_deregisterDSN(JNIEnv *jenv, jobject self, jstring jdsn)
{
    const char *dsn;
    if (jdsn == NULL) {
        throwNew(jenv, "InvalidDSNException", "null");
        return;
    }
    dsn = (*jenv)->GetStringUTFChars(jenv, jdsn, NULL);
    if (checkDSN(jenv, dsn) && !SQLRemoveDSNFromIni(dsn))
        throwNew(jenv, "DSNDeregistrationFailedException", dsn);
    (*jenv)->ReleaseStringUTFChars(jenv, jdsn, dsn);
}

JNIEXPORT jobjectArray JNICALL Java_XBuilder_DataBase_LowLevel_ODBCDSNManager_getAviableTables(JNIEnv *jenv, jobject self, jstring jdsn)
{
    const char *dsn;
    SQLHDBC dbc = SQL_NULL_HDBC;
    SQLHSTMT stmt = SQL_NULL_HSTMT;
    SQLCHAR table[NAME_SIZE], type[64], state[6], text[512];
    SQLLEN len;
    SQLINTEGER native;
    SQLSMALLINT textLen;
    char *list = NULL, msg[1024];
    int count = 0;
    jobjectArray res = NULL;
    if (jdsn == NULL) {
        throwNew(jenv, "InvalidDSNException", "null");
        return NULL;
    }
    dsn = (*jenv)->GetStringUTFChars(jenv, jdsn, NULL);
    if (checkDSN(jenv, dsn)) {
        SQLAllocHandle(SQL_HANDLE_DBC, env, &dbc);
        if (!SQL_SUCCEEDED(SQLConnect(dbc, (SQLCHAR *)dsn, SQL_NTS, NULL, 0, NULL, 0))) {
            text[0] = 0;
            SQLGetDiagRec(SQL_HANDLE_DBC, dbc, 1, state, &native, text, sizeof text, &textLen);
            snprintf(msg, sizeof msg, "%s: can't connect: %s", dsn, (char *)text);
            throwNew(jenv, "InvalidDSNException", msg);
        } else {
            SQLAllocHandle(SQL_HANDLE_STMT, dbc, &stmt);
            if (SQL_SUCCEEDED(SQLTables(stmt, NULL, 0, NULL, 0, NULL, 0, (SQLCHAR *)"TABLE", SQL_NTS)))
                /* only user tables: some drivers ignore the filter and list their system tables too */
                while (SQL_SUCCEEDED(SQLFetch(stmt)))
                    if (SQL_SUCCEEDED(SQLGetData(stmt, 3, SQL_C_CHAR, table, sizeof table, &len)) && len != SQL_NULL_DATA
                            && SQL_SUCCEEDED(SQLGetData(stmt, 4, SQL_C_CHAR, type, sizeof type, &len)) && len != SQL_NULL_DATA
                            && strcmp((char *)type, "TABLE") == 0)
                        list = addName(list, &count, (char *)table);
            SQLFreeHandle(SQL_HANDLE_STMT, stmt);
            SQLDisconnect(dbc);
            res = toArray(jenv, list, count, NAME_SIZE);
        }
        SQLFreeHandle(SQL_HANDLE_DBC, dbc);
    }
    free(list);
    (*jenv)->ReleaseStringUTFChars(jenv, jdsn, dsn);
    return res;
}
