CREATE TABLE devices(id TEXT, name TEXT, type TEXT, pass TEXT, tel TEXT, mac TEXT, online TEXT, lts TEXT, eip TEXT, iip TEXT, tmin TEXT, tmax TEXT, time TEXT);
CREATE TABLE sockets(id TEXT, idx TEXT, name TEXT, s TEXT, loop TEXT, eventtenabled TEXT, eventts TEXT, eventtmin TEXT, eventtmax TEXT, eventnccenabled TEXT, eventnccs TEXT, eventnocenabled TEXT, eventnocs TEXT);
CREATE TABLE measures(id TEXT, name TEXT, v TEXT);
CREATE TABLE gsmsensors(id TEXT, idx TEXT, s TEXT, enabled TEXT);
CREATE TABLE schedule(id TEXT, socket TEXT, idx TEXT, datetime INTEGER, loop INTEGER, s INTEGER);
CREATE TABLE synchronization(id TEXT);
CREATE TABLE DBVersion(version INTEGER);
INSERT INTO DBVersion VALUES(2);
